/*
 * Draws a count badge as a scaled nine-patch with centered white text, placed at one corner of a
 * base rectangle and kept inside a maximum rectangle. setBadge stores the text and lays out the
 * bounds; draw recomputes that layout, paints the nine-patch at its unscaled size through a scaled
 * canvas, then draws the text at the scaled size. The decoded bitmap and the scale factor are
 * static, so all instances share them, and each constructor overwrites the scale with
 * NotificationController's badge scale.
 */
package com.selvirex.simplesearchlauncher.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;

import com.selvirex.firelauncher.R;
import com.selvirex.simplesearchlauncher.notification.NotificationController;

public class BadgeDrawable
        extends Drawable {

    public static final String TAG = BadgeDrawable.class.getSimpleName();

    /**
     * left picks the left (0) or right (1) edge of the base bounds, and top picks its top (0) or
     * bottom (1) edge.
     */
    public enum Placement {
        TOP_LEFT(0, 0),
        TOP_RIGHT(1, 0),
        BOTTOM_LEFT(0, 1),
        BOTTOM_RIGHT(1, 1);

        int left, top;

        Placement(int l, int t) {
            left = l;
            top = t;
        }
    }

    private static Bitmap sBitmap;
    private static float sScaleFactor = 0.85f;

    /**
     * Decodes the badge resource once and caches it for all instances; synchronized so concurrent
     * first calls decode it only once.
     */
    public static synchronized Bitmap getBitmap(Context context) {
        if (sBitmap == null) {
            Resources resources = context.getResources();
            sBitmap = BitmapFactory.decodeResource(resources, R.drawable.badge_red_rounded);
        }
        return sBitmap;
    }

    /**
     * Affects every instance, but any later BadgeDrawable constructor resets it from
     * NotificationController.
     */
    public static void setScaleFactor(float scaleFactor) {
        sScaleFactor = scaleFactor;
    }

    private Context mContext;
    private Placement mPlacement;
    private Rect mBaseBounds, mMaxBounds;
    private Paint mDebugPaint, mTextPaint;
    private NinePatchDrawable mNinePatchDrawable;

    private String mBadgeText;
    private float mTextHeight, mMinWidth, mPaddingHorizontal, mPaddingTop;

    public BadgeDrawable(Context context) {
        mContext = context;

        mTextHeight = dpToPx(12.5f);
        mMinWidth = dpToPx(12f);
        mPaddingHorizontal = dpToPx(5.5f);
        mPaddingTop = dpToPx(7.5f);

        NotificationController notificationController = NotificationController.getInstance(context);
        sScaleFactor = notificationController.getBadgeScale();

        mDebugPaint = new Paint();
        mDebugPaint.setStyle(Paint.Style.STROKE);
        mDebugPaint.setStrokeWidth(dpToPx(1f));
        mDebugPaint.setColor(Color.parseColor("#d24436"));
        mDebugPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextHeight);
	
        mPlacement = Placement.TOP_RIGHT;

        createNinePatch();
    }

    public void setBadge(String text)
    {
        mBadgeText = text;
        computeLayout();
        invalidateSelf();
    }

	/**
	 * Zero clears the badge, counts above 99 show as 99+, and any other value, negative ones
	 * included, is shown as its decimal text.
	 */
	public void setBadge(int notifiCount) {
		if (notifiCount == 0) {
			 setBadge(null);
		} else {
			if (notifiCount > 99) {
				setBadge("99+");
			} else {
				setBadge(Integer.toString(notifiCount));
			}
		}
	}

	
	public boolean hasBadge() {
        return mBadgeText != null && ! mBadgeText.isEmpty();
    }

    public Rect getBaseBounds() {
        return mBaseBounds;
    }

    /**
     * Layout is not recomputed here; draw recomputes it before painting.
     */
    public void setBaseBounds(Rect bb) {
        mBaseBounds = bb;
        invalidateSelf();
    }

    public void setMaxBounds(Rect bounds) {
        mMaxBounds = bounds;
        invalidateSelf();
    }

    private void computeLayout()
    {
        // Without text or both rectangles there is nothing to place, and the previous bounds stay
        // as they were.
        if (! hasBadge() || mBaseBounds == null || mMaxBounds == null)
            return;

        // draw leaves the paint at the scaled size, so the unscaled size is restored before
        // measuring.
        mTextPaint.setTextSize(mTextHeight);
        float textWidth = mTextPaint.measureText(mBadgeText);
        if (textWidth < mMinWidth) {
            textWidth = mMinWidth;
        }

        float w = textWidth + (mPaddingHorizontal * 2);
        // Width follows the text but never drops below the minimum plus padding, while height is
        // always the nine-patch's own height.
        float h = mNinePatchDrawable.getIntrinsicHeight();
        float scaledW = w * sScaleFactor;
        float scaledH = h * sScaleFactor;

        Rect r = new Rect();
        float oversize = 0.7f;
        float clipsize = 1.0f;

        // On the left edge the badge starts 30% of its width left of the base left, but never left
        // of the max left.
        if (mPlacement.left == 0) {
            r.left = (int) (mBaseBounds.left - scaledW*(1f - oversize));
            if (r.left < mMaxBounds.left) {
                r.left = mMaxBounds.left;
            }
        } else {
            // Example: base right 100 and scaledW 40 give left 72 and right 112; with max right
            // 108 the badge shifts to left 68.
            r.left = (int) (mBaseBounds.right - scaledW* oversize);
            if (r.left + scaledW > mMaxBounds.right) {
                r.left = mMaxBounds.right - (int) scaledW;
            }
        }

        if (mPlacement.top == 0)
        {
            // With clipsize 1 the offset is zero, so the badge top sits on the base top, clamped
            // to the max top; the bottom case instead aligns the badge bottom with the base
            // bottom.
            r.top = (int) (mBaseBounds.top - scaledH*(1f-clipsize));
            if (r.top < mMaxBounds.top)
            {
                r.top = mMaxBounds.top;
            }
        } else
        {
            r.top = (int) (mBaseBounds.bottom - scaledH* clipsize);
            if (r.top + scaledH > mMaxBounds.bottom)
            {
                r.top = mMaxBounds.bottom - (int) scaledH;
            }
        }
        r.right = (int) (r.left + scaledW);
        r.bottom = (int) (r.top + scaledH);
        setBounds(r);
        // The nine-patch is laid out unscaled; draw() applies the scale on the canvas.
        mNinePatchDrawable.setBounds(new Rect(0, 0, (int) w, (int) h));
    }

    protected void createNinePatch()
    {
        Bitmap bitmap = getBitmap(mContext);
        byte[] chunk = bitmap.getNinePatchChunk();
        // The bitmap must carry nine-patch chunk data, otherwise construction fails with a
        // RuntimeException.
        if (! NinePatch.isNinePatchChunk(chunk)) {
            throw new RuntimeException("Could not find a 9-patch resources for badge");
        }

        mNinePatchDrawable = new NinePatchDrawable(mContext.getResources(), bitmap, chunk, new Rect(), null);
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (hasBadge() && mBaseBounds != null && mNinePatchDrawable != null && mMaxBounds != null)
        {
            computeLayout();
            Rect bounds = getBounds();

            canvas.save();
            // Translating before scaling makes the nine-patch's unscaled bounds land exactly on
            // the scaled badge bounds.
            canvas.translate(bounds.left, bounds.top);
            canvas.scale(sScaleFactor, sScaleFactor);
            mNinePatchDrawable.draw(canvas);
            canvas.restore();

            Rect textBounds = new Rect();
            mTextPaint.setTextSize(mTextHeight * sScaleFactor);
            // The height of a lowercase a at the scaled size sets the baseline: glyph height plus
            // scaled top padding below the badge top.
            mTextPaint.getTextBounds("a", 0, 1, textBounds);
            float textHeight = textBounds.height();

            float textTopY = textHeight + (mPaddingTop * sScaleFactor);
            float textLeftX = (bounds.width() - mTextPaint.measureText(mBadgeText)) / 2f;

            // The text has to be manually centered.
            canvas.drawText(mBadgeText, bounds.left + textLeftX, bounds.top + textTopY, mTextPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha fades both text and background, whereas the color filter below only affects the
        // background.
        mTextPaint.setAlpha(alpha);
        mNinePatchDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mNinePatchDrawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected float dpToPx(float dip)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, mContext.getResources().getDisplayMetrics());
    }
}
