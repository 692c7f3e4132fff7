package com.selvirex.simplesearchlauncher.model.itemdata;

import java.util.List;

/**
 * Common supertype of the music entities (artist, album, song).
 */
public abstract class MusicEntityData extends BaseEntityData {

    private static final long serialVersionUID = 1L;

    protected MusicEntityData(String itemId, String label, List<ActionEntityItem> actions) {
        super(itemId, label, actions);
    }
}
