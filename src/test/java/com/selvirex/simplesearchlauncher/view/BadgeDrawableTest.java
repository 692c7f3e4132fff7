/*
 * Checks how BadgeDrawable places its bounds relative to the base bounds it is given, and how it
 * clamps them inside the max bounds. Drawing must stay within those bounds, and a count of 0
 * removes the badge.
 */
package com.selvirex.simplesearchlauncher.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.selvirex.launcher3.LauncherTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BadgeDrawableTest extends LauncherTestCase {

    @Test
    public void badgeOverlapsIconCornerInsideMaxBounds() {
        BadgeDrawable badge = new BadgeDrawable(RuntimeEnvironment.getApplication());
        Rect max = new Rect(0, 0, 200, 200);
        badge.setMaxBounds(max);
        // The base spans x 40 to 140, and the badge must sit at its top (30) and straddle its
        // right edge at 140.
        badge.setBaseBounds(new Rect(40, 30, 140, 130));
        badge.setBadge(5);
        Rect free = new Rect(badge.getBounds());
        assertEquals(30, free.top);
        assertTrue(free.left < 140 && free.right > 140);

        // Here the base already reaches the max right edge of 200. The wider badge for 120 must be
        // pulled in to end exactly at 200 rather than overflow.
        badge.setBaseBounds(new Rect(100, 30, 200, 130));
        badge.setBadge(120);
        Rect clamped = badge.getBounds();
        assertEquals(200, clamped.right);
        assertTrue(clamped.width() > free.width());

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        badge.draw(new Canvas(bitmap));
        int text = 0;
        // Walks all 40,000 pixels row by row, with x = i % 200 and y = i / 200. Any
        // non-transparent pixel must lie inside the badge bounds, and at least one must have a
        // green channel above 160.
        for (int i = 0; i < 200 * 200; i++) {
            int pixel = bitmap.getPixel(i % 200, i / 200);
            assertTrue(pixel == 0 || clamped.contains(i % 200, i / 200));
            text += Color.green(pixel) > 160 ? 1 : 0;
        }
        assertTrue(text > 0);

        badge.setBadge(0);
        assertFalse(badge.hasBadge());
    }
}
