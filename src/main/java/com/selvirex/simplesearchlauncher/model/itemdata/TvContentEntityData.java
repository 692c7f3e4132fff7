package com.selvirex.simplesearchlauncher.model.itemdata;

import java.util.List;

/**
 * Common supertype of the TV content entities (movie, TV show).
 */
public abstract class TvContentEntityData extends BaseEntityData {

    private static final long serialVersionUID = 1L;

    protected TvContentEntityData(String itemId, String label, List<ActionEntityItem> actions) {
        super(itemId, label, actions);
    }
}
