/*
 * Scales its drawable to cover the padded content area, like center-crop, but places the overflow
 * by a fraction instead of always centering. configureMatrix rebuilds the matrix whenever the
 * frame, the drawable or the offsets change, and the public scale-type and matrix setters are
 * disabled so only that matrix applies.
 */
package com.selvirex.simplesearchlauncher.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CenterCropOffsetImageView
        extends ImageView {

    /**
     * Fractions in [0, 1] along each axis: 0 aligns the image's start edge with the view, 1 its
     * far edge; both start at 0, so the image is not centered by default.
     */
    private float mOffsetX, mOffsetY;
    private boolean mHaveFrame;
    private Matrix mMatrix;

    public CenterCropOffsetImageView(Context context) {
        super(context);
        mOffsetX = mOffsetY = 0f;
        mMatrix = new Matrix();
        init();
    }

    public CenterCropOffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOffsetX = mOffsetY = 0f;
        mMatrix = new Matrix();
        init();
    }

    public CenterCropOffsetImageView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        mOffsetX = mOffsetY = 0f;
        mMatrix = new Matrix();
        init();
    }

    public CenterCropOffsetImageView(Context context, AttributeSet attrs,
                                     int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mOffsetX = mOffsetY = 0f;
        mMatrix = new Matrix();
        init();
    }

    private void init() {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setScaleType(ScaleType scaleType) { } // Lock onto our matrix

    /**
     * External matrices are ignored; configureMatrix sets its own through super.
     */
    @Override
    public void setImageMatrix(Matrix matrix) { } // force us back!

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        mHaveFrame = true;
        configureMatrix();
        return changed;
    }

    private void configureMatrix() {
        Drawable d = getDrawable();
        // Before the first setFrame the size is unknown; this also covers drawables set during the
        // superclass constructor, when mMatrix is still null.
        if (d == null || !mHaveFrame) {
            return;
        }

        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();

        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();

        float scale;
        float maxTranlationX = 0f;
        float maxTranlationY = 0f;
        // Example: a 400x200 drawable in a 100x100 area is relatively wider, so scale = 100/200 =
        // 0.5, the scaled width is 200 and maxTranlationX = -100; an offset of 0.5 then shifts it
        // by -50, centering it.
        if (dw * vh > vw * dh) {
            scale = (float) vh / dh;
            maxTranlationX = vw - dw * scale;
        } else {
            scale = (float) vw / dw;
            maxTranlationY = vh - dh * scale;
        }

        mMatrix.reset();
        mMatrix.setScale(scale, scale);
        // Only the axis with overflow moves; the other axis's maximum stays 0.
        mMatrix.postTranslate(mOffsetX * maxTranlationX, mOffsetY * maxTranlationY);

        super.setImageMatrix(mMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        configureMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        configureMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        configureMatrix();
    }

    public void setOffsets(float x, float y) {
        x = Math.max(0.0f, Math.min(x, 1.0f));
        y = Math.max(0.0f, Math.min(y, 1.0f));

        // Equal clamped values skip rebuilding the matrix.
        if (x != mOffsetX || y != mOffsetY) {
            mOffsetX = x;
            mOffsetY = y;
            configureMatrix();
        }
    }
}
