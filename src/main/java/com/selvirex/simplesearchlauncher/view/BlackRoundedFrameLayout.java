/*
 * A FrameLayout that reads one shared corner radius plus optional per-corner radii from its
 * attributes and, after its children and foreground are drawn, paints one RoundedCornerDrawable in
 * each corner of the canvas. Each drawable is sized radius by radius at the origin and moved to
 * its corner by a canvas translation while drawing.
 */
package com.selvirex.simplesearchlauncher.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvirex.simplesearchlauncher.drawable.RoundedCornerDrawable;

import is.shortcut.R;

public class BlackRoundedFrameLayout
        extends FrameLayout
{
    /**
     * Radii in pixels, ordered top-left, top-right, bottom-left, bottom-right, matching the
     * attributes read below.
     */
    int[] mRadius = new int[4];
    RoundedCornerDrawable[] mRoundedCornerDrawables = new RoundedCornerDrawable[4];

    public BlackRoundedFrameLayout(Context context) {
        super(context);
        initializeFromAttributes(context, null);
        // A ViewGroup skips its own draw by default; clearing that flag lets onDrawForeground run
        // and paint the corners.
        setWillNotDraw(false);
    }

    public BlackRoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFromAttributes(context, attrs);
        setWillNotDraw(false);
    }

    public BlackRoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeFromAttributes(context, attrs);
        setWillNotDraw(false);
    }

    @TargetApi(21)
    public BlackRoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeFromAttributes(context, attrs);
        setWillNotDraw(false);
    }

    private void initializeFromAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout);
        // The shared radius fills every slot; each corner's own attribute overrides its slot.
        int defaultRadius = typedArray.getDimensionPixelSize(R.styleable.RoundedFrameLayout_cornerRadius, 0);
        int i = 0;
        for(i = 0; i < mRadius.length; i++){
            mRadius[i] = defaultRadius;
        }
        mRadius[0] = typedArray.getDimensionPixelSize(R.styleable.RoundedFrameLayout_topLeftCornerRadius, mRadius[0]);
        mRadius[1] = typedArray.getDimensionPixelSize(R.styleable.RoundedFrameLayout_topRightCornerRadius, mRadius[1]);
        mRadius[2] = typedArray.getDimensionPixelSize(R.styleable.RoundedFrameLayout_bottomLeftCornerRadius, mRadius[2]);
        mRadius[3] = typedArray.getDimensionPixelSize(R.styleable.RoundedFrameLayout_bottomRightCornerRadius, mRadius[3]);

        for(i = 0; i < 4; i++){
            // values()[i] pairs slot i with a corner type, so CornerType's declaration order must
            // match the radius order above.
            mRoundedCornerDrawables[i] = new RoundedCornerDrawable(mRadius[i], RoundedCornerDrawable.CornerType.values()[i]);
            // A radius of 0 gives that corner empty bounds.
            mRoundedCornerDrawables[i].setBounds(0,0, mRadius[i], mRadius[i]);
        }
        typedArray.recycle();
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);

        for(int i = 0; i < 4; i++) {
            // Each corner has its own save and restore, so translations never add up across
            // corners.
            int saveCount = canvas.save();
            int radius = mRadius[i];
            Drawable drawable = mRoundedCornerDrawables[i];

            RoundedCornerDrawable.CornerType cornerType = RoundedCornerDrawable.CornerType.values()[i];
            float dx = 0, dy = 0;
            switch (cornerType) {
                // Example: canvas width 200 and radius 16 put the top-right drawable at x = 184,
                // flush with the right edge.
                case TOP_RIGHT: {
                    dx = canvas.getWidth() - radius;
                    break;
                }
                case BOTTOM_LEFT: {
                    dy = (canvas.getHeight() - radius);
                    break;
                }
                case BOTTOM_RIGHT: {
                    dx = canvas.getWidth() - radius;
                    dy = (canvas.getHeight() - radius);
                    break;
                }
                // Slot 0, read from the top-left attribute, stays at the origin.
                default: {
                    break;
                }
            }
            canvas.translate(dx, dy);
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets alpha be applied to each draw directly instead of through an
        // offscreen layer.
        return false;
    }

    @Override
    public boolean isOpaque() {
        // Reported opaque, so the framework need not draw what lies behind this view.
        return true;
    }
}
