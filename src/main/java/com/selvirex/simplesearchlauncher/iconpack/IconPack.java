package com.selvirex.simplesearchlauncher.iconpack;

import android.graphics.drawable.Drawable;

/**
 * An installed icon pack as the picker shows it: the pack app's icon and label.
 */
public class IconPack {

    private final Drawable mIcon;
    private final CharSequence mLabel;

    public IconPack(Drawable icon, CharSequence label) {
        mIcon = icon;
        mLabel = label;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public CharSequence getLabel() {
        return mLabel;
    }
}
