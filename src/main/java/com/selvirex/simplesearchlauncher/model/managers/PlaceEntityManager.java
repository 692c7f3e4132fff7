package com.selvirex.simplesearchlauncher.model.managers;

import android.content.Context;

import com.selvirex.simplesearchlauncher.model.itemdata.PlaceEntityData;

/**
 * Keeps the places shown in entity cards.
 */
public class PlaceEntityManager extends BaseEntityManager<PlaceEntityData> {

    public PlaceEntityManager(Context context) {
        super(context);
    }
}
