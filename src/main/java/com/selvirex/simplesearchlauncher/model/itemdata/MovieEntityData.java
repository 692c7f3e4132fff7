/*
 * A movie entity card item that adds nothing to the TV content base and reports the movie search
 * type, which is how callers tell it from a TV show.
 */
package com.selvirex.simplesearchlauncher.model.itemdata;

import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

import java.util.List;

/**
 * A movie.
 */
public class MovieEntityData extends TvContentEntityData {

    private static final long serialVersionUID = 1L;

    public MovieEntityData(String itemId, String label, List<ActionEntityItem> actions) {
        super(itemId, label, actions);
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.ENTITY_MOVIE;
    }
}
