package com.selvirex.launcher3;

import android.content.Intent;
import android.graphics.Bitmap;

import com.selvirex.launcher3.compat.UserHandleCompat;

/**
 * A shortcut that starts a given intent, shown with its own bitmap.
 */
public class ShortcutInfo extends ItemInfo {

    public Bitmap mIcon;

    public ShortcutInfo(Intent intent, CharSequence title, CharSequence contentDescription,
                        Bitmap icon, UserHandleCompat user) {
        this.intent = intent;
        this.title = title;
        this.contentDescription = contentDescription;
        this.user = user;
        mIcon = icon;
    }
}
