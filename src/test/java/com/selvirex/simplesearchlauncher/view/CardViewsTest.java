/*
 * Draws views into bitmaps to check two custom views. BlackRoundedFrameLayout must paint black
 * outside its rounded corners, using the default radii or ones set by attributes.
 * CenterCropOffsetImageView must scale its image to cover the view, then shift the overflow by
 * offsets clamped to 0 to 1.
 */
package com.selvirex.simplesearchlauncher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.LauncherTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CardViewsTest extends LauncherTestCase {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void blackRoundedFrameLayoutPaintsItsCornersBlack() {
        // The inflated layout, drawn at 200 × 100, must be black at its four corner pixels and
        // white at the centre and at the top and left midpoints.
        View card = LayoutInflater.from(mContext).inflate(R.layout.fragment_action_list_not_springy, null);
        Bitmap drawn = draw(card, 200, 100);
        // The result is discarded; this only requires that a layout built without attributes can
        // measure and draw.
        draw(new BlackRoundedFrameLayout(mContext), 10, 10);
        assertPixels(drawn, Color.BLACK, 0, 0, 199, 0, 0, 99, 199, 99);
        assertPixels(drawn, Color.WHITE, 100, 50, 100, 0, 0, 50);

        BlackRoundedFrameLayout custom = new BlackRoundedFrameLayout(mContext, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cornerRadius, "10px").addAttribute(R.attr.bottomLeftCornerRadius, "30px").build());
        custom.setBackgroundColor(Color.WHITE);
        drawn = draw(custom, 100, 100);
        // (4,95) lies outside the 30px bottom-left arc, because its distance from the arc centre
        // (30,70) is about 36. The other three corner pixels are black as well.
        assertPixels(drawn, Color.BLACK, 4, 95, 0, 0, 99, 0, 99, 99);
        // (4,4) is about 8.5 from the 10px arc centre (10,10), so it is inside and white; (95,4)
        // and (95,95) are inside in the same way.
        assertPixels(drawn, Color.WHITE, 4, 4, 95, 4, 95, 95, 50, 50);
    }

    @Test
    public void centerCropOffsetImageViewShiftsTheOverflowByItsOffsets() {
        CenterCropOffsetImageView view = new CenterCropOffsetImageView(mContext);
        // A 200 × 100 image in a 100 × 100 view scales by max(0.5, 1) = 1. That leaves 100px of
        // horizontal overflow, and offset 0.5 gives dx = -50.
        view.setImageDrawable(sized(200, 100));
        view.setOffsets(0.5f, 0.5f);
        view.layout(0, 0, 100, 100);
        assertMatrix(view, 1f, -50f, 0f);
        // The matrix must change without a new layout. Offsets 2 and -1 clamp to 1 and 0, so dx =
        // -100, and dy stays 0 because nothing overflows vertically.
        view.setOffsets(2f, -1f);
        assertMatrix(view, 1f, -100f, 0f);
        // A 50 × 100 image scales by 2 to 100 × 200. The 100px vertical overflow at offset 0.25
        // gives dy = -25.
        view.setImageDrawable(sized(50, 100));
        view.setOffsets(1f, 0.25f);
        assertMatrix(view, 2f, 0f, -25f);
    }

    private static Bitmap draw(View view, int width, int height) {
        // Measures and lays out at exactly width × height so the view has a size before it draws.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads xy as x,y pairs, and each failure message names the pixel that failed.
     */
    private static void assertPixels(Bitmap bitmap, int color, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            assertEquals(xy[i] + "," + xy[i + 1], color, bitmap.getPixel(xy[i], xy[i + 1]));
        }
    }

    /**
     * setSize gives the otherwise sizeless drawable the intrinsic size that the image view scales
     * against.
     */
    private static GradientDrawable sized(int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(width, height);
        return drawable;
    }

    /**
     * Requires the same scale on both axes and compares both translations to within 1e-4.
     */
    private static void assertMatrix(CenterCropOffsetImageView view, float scale, float dx, float dy) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(scale, values[Matrix.MSCALE_X], 1e-4f);
        assertEquals(scale, values[Matrix.MSCALE_Y], 1e-4f);
        assertEquals(dx, values[Matrix.MTRANS_X], 1e-4f);
        assertEquals(dy, values[Matrix.MTRANS_Y], 1e-4f);
    }
}
