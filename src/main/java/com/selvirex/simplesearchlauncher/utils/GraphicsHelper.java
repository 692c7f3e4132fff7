package com.selvirex.simplesearchlauncher.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for drawables.
 */
public class GraphicsHelper {

    /**
     * Draws the drawable into a newly allocated bitmap of the given size, so the caller owns the
     * result and may recycle it. The drawable's bounds are restored afterwards.
     */
    public static Bitmap getBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
