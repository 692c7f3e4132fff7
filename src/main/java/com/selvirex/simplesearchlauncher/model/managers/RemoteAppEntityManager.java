package com.selvirex.simplesearchlauncher.model.managers;

import android.content.Context;

import com.selvirex.simplesearchlauncher.model.itemdata.RemoteAppEntityData;

/**
 * Keeps the remote apps shown in entity cards.
 */
public class RemoteAppEntityManager extends BaseEntityManager<RemoteAppEntityData> {

    public RemoteAppEntityManager(Context context) {
        super(context);
    }
}
