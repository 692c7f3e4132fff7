package com.selvirex.simplesearchlauncher.model.managers;

import android.content.Context;

import com.selvirex.simplesearchlauncher.model.itemdata.MusicEntityData;

/**
 * Keeps the artists, albums and songs shown in entity cards.
 */
public class MusicEntityManager extends BaseEntityManager<MusicEntityData> {

    public MusicEntityManager(Context context) {
        super(context);
    }
}
