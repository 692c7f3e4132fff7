package com.selvirex.simplesearchlauncher.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Paints black the part of a radius-by-radius square that lies outside a quarter circle of that
 * radius, so the content below looks rounded at the given corner.
 */
public class RoundedCornerDrawable extends Drawable {

    public enum CornerType {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * Where each corner's arc starts, in CornerType order (0 degrees points right, 90 down).
     */
    private static final float[] START_ANGLES = {180, 270, 90, 0};

    private final int mRadius;
    private final CornerType mCornerType;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public RoundedCornerDrawable(int radiusPx, CornerType cornerType) {
        mRadius = radiusPx;
        mCornerType = cornerType;
        mPaint.setColor(Color.BLACK);
    }

    /**
     * The path runs from the square's corner along the arc of the circle centred on the opposite
     * corner, and back.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        boolean right = mCornerType == CornerType.TOP_RIGHT || mCornerType == CornerType.BOTTOM_RIGHT;
        boolean bottom = mCornerType == CornerType.BOTTOM_LEFT || mCornerType == CornerType.BOTTOM_RIGHT;
        float r = mRadius;
        float cornerX = bounds.left + (right ? r : 0);
        float cornerY = bounds.top + (bottom ? r : 0);
        float centerX = bounds.left + (right ? 0 : r);
        float centerY = bounds.top + (bottom ? 0 : r);

        mPath.reset();
        mPath.moveTo(cornerX, cornerY);
        mPath.arcTo(new RectF(centerX - r, centerY - r, centerX + r, centerY + r),
                START_ANGLES[mCornerType.ordinal()], 90, false);
        mPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
