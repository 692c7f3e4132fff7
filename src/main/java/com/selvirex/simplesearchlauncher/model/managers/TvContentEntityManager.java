package com.selvirex.simplesearchlauncher.model.managers;

import android.content.Context;

import com.selvirex.simplesearchlauncher.model.itemdata.TvContentEntityData;

/**
 * Keeps the movies and TV shows shown in entity cards.
 */
public class TvContentEntityManager extends BaseEntityManager<TvContentEntityData> {

    public TvContentEntityManager(Context context) {
        super(context);
    }
}
