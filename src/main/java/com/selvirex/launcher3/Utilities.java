package com.selvirex.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.selvirex.simplesearchlauncher.utils.GraphicsHelper;

/**
 * Static helpers shared by the launcher.
 */
public final class Utilities {

    public static final boolean ATLEAST_N = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private Utilities() {
    }

    /**
     * Draws the drawable into a new square bitmap of the launcher icon size.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        return GraphicsHelper.getBitmap(icon, size, size);
    }
}
