/*
 * Checks that AlphaSet multiplies its named factors and applies the product to both a View's alpha
 * and an ImageView's image alpha. When the product is nearly zero, it hides both views.
 */
package com.selvirex.simplesearchlauncher.utils.alpha;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selvirex.launcher3.LauncherTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlphaSetTest extends LauncherTestCase {

    @Test
    public void alphaSetMultipliesItsFactorsAndHidesNearlyTransparentViews() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        ImageView image = new ImageView(context);
        AlphaSet set = new AlphaSet(view, image);
        set.putValue("a", 0.5f);
        set.putValue("b", 0.4f);
        // 0.5 × 0.4 = 0.2, and the image alpha is 0.2 × 255 = 51.
        assertEquals(0.2f, view.getAlpha(), 1e-6f);
        assertEquals(51, image.getImageAlpha());

        set.putValue("b", 0f);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        // A product of 0.001 still counts as hidden.
        set.putValue("b", 0.001f);
        assertEquals(View.GONE, image.getVisibility());
        set.putValue("a", 1f);
        // 1 × 0.01 = 0.01 is also still hidden, so the visibility cutoff lies above 0.01.
        set.putValue("b", 0.01f);
        assertEquals(View.GONE, view.getVisibility());
        // A product of 3 is clamped to an alpha of 1, which is image alpha 255, and both views are
        // shown again.
        set.putValue("b", 3f);
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(255, image.getImageAlpha());
        assertEquals(View.VISIBLE, image.getVisibility());
    }
}
