package com.selvirex.simplesearchlauncher.model.managers;

import android.content.Context;

import com.selvirex.simplesearchlauncher.model.itemdata.BaseEntityData;

/**
 * The host's manager for remote app entities; no entity of that kind is created in this app.
 */
public class RemoteAppEntityManager extends BaseEntityManager<BaseEntityData> {

    public RemoteAppEntityManager(Context context) {
        super(context);
    }
}
