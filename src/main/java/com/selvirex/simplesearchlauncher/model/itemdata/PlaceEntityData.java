/*
 * A place entity card item that reports the place search type and carries one flag fixed at
 * construction.
 */
package com.selvirex.simplesearchlauncher.model.itemdata;

import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager;

import java.util.List;

/**
 * A place; restaurants get their own icon.
 */
public class PlaceEntityData extends BaseEntityData {

    private static final long serialVersionUID = 1L;

    /**
     * Set once in the constructor and never changed, so a place cannot become a restaurant after
     * it is created.
     */
    private final boolean mIsRestaurant;

    public PlaceEntityData(String itemId, String label, boolean isRestaurant,
                           List<ActionEntityItem> actions) {
        super(itemId, label, actions);
        mIsRestaurant = isRestaurant;
    }

    @Override
    public SearchConfigManager.SearchItemType getItemType() {
        return SearchConfigManager.SearchItemType.ENTITY_PLACE;
    }

    public boolean isRestaurant() {
        return mIsRestaurant;
    }
}
