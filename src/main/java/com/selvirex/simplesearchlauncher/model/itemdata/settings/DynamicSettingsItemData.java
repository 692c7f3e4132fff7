package com.selvirex.simplesearchlauncher.model.itemdata.settings;

import android.graphics.drawable.Drawable;

/**
 * A settings deep link whose icon is a drawable known only at run time instead of a resource.
 */
public class DynamicSettingsItemData extends BaseSettingsItemData {

    private static final long serialVersionUID = 1L;

    private final transient Drawable mIconDrawable;

    public DynamicSettingsItemData(String label, String intentAction, Drawable iconDrawable) {
        super(label, intentAction, 0);
        mIconDrawable = iconDrawable;
    }

    public Drawable getIconDrawable() {
        return mIconDrawable;
    }
}
