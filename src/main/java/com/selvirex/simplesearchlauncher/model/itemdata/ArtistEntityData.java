/*
 * A music entity that differs from MusicEntityData only in reporting ENTITY_ARTIST from
 * getItemType; the id, label and actions go unchanged to the parent constructor.
 */
package com.selvirex.simplesearchlauncher.model.itemdata;

import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

import java.util.List;

/**
 * A music artist.
 */
public class ArtistEntityData extends MusicEntityData {

    private static final long serialVersionUID = 1L;

    public ArtistEntityData(String itemId, String label, List<ActionEntityItem> actions) {
        super(itemId, label, actions);
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.ENTITY_ARTIST;
    }
}
