package com.selvirex.launcher3;

import android.content.Intent;

import com.selvirex.launcher3.compat.UserHandleCompat;

/**
 * An item that can be placed on a home screen: the intent it starts, its title, and the user it
 * belongs to.
 */
public class ItemInfo {

    public Intent intent;
    public CharSequence title;
    public CharSequence contentDescription;
    public UserHandleCompat user;

    public Intent getIntent() {
        return intent;
    }
}
