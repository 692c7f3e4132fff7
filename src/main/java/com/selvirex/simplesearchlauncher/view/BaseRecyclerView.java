package com.selvirex.simplesearchlauncher.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selvirex.firelauncher.R;

/**
 * A RecyclerView with a fast-scroll thumb at its right edge. Subclasses report the scroll position
 * as a row index and the row's top offset, and give the height above each row; from that this
 * class places the thumb and turns a drag on the thumb's track into a touch fraction.
 */
public abstract class BaseRecyclerView extends RecyclerView {

    /**
     * The first visible row: its index, the top of its view, and its adapter position.
     */
    public static class ScrollPositionState {
        public int rowIndex;
        public int rowTopOffset;
        public int itemPos;
    }

    protected final ScrollBar mScrollbar;

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollbar = new ScrollBar(context.getResources());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onUpdateScrollbar(dy);
            }
        });
        addOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
                return mScrollbar.handleTouchEvent(ev);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent ev) {
                mScrollbar.handleTouchEvent(ev);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /**
     * Fills stateOut with the first visible row, or -1 in every field when no row is visible.
     */
    protected abstract void getCurScrollState(ScrollPositionState stateOut);

    /**
     * Scrolls to the fraction (0 to 1) of the scrollable height and returns the section title
     * there.
     */
    public abstract String scrollToPositionAtProgress(float touchFraction);

    /**
     * Returns the height of all rows above rowIndex.
     */
    protected abstract int getTop(int rowIndex);

    /**
     * Moves or hides the thumb after the list scrolled by dy.
     */
    public abstract void onUpdateScrollbar(int dy);

    /**
     * Returns how far the content can scroll: its full height less the height of this view.
     */
    protected int getAvailableScrollHeight(int rowCount) {
        return getPaddingTop() + getTop(rowCount) + getPaddingBottom() - getHeight();
    }

    /**
     * Returns how far the thumb can move within the padded height.
     */
    protected int getAvailableScrollBarHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom() - mScrollbar.getThumbHeight();
    }

    /**
     * Places the thumb at the same fraction of its track as the list is of its scrollable height.
     */
    protected void synchronizeScrollBarThumbOffsetToViewScroll(ScrollPositionState scrollPosState,
                                                               int rowCount) {
        int availableScrollHeight = getAvailableScrollHeight(rowCount);
        if (availableScrollHeight <= 0) {
            mScrollbar.setThumbOffset(-1, -1);
            return;
        }
        // For example, 500 px scrolled of 2000 px with a 400 px track puts the thumb 100 px down.
        int scrollY = getPaddingTop() + getTop(scrollPosState.rowIndex) - scrollPosState.rowTopOffset;
        int thumbY = getPaddingTop()
                + (int) ((float) scrollY / availableScrollHeight * getAvailableScrollBarHeight());
        mScrollbar.setThumbOffset(getWidth() - mScrollbar.getThumbWidth(), thumbY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A jump by scrollToPositionWithOffset lays out again without always reporting a scroll.
        onUpdateScrollbar(0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mScrollbar.draw(canvas);
    }

    /**
     * The fast-scroll thumb. An offset of (-1, -1) hides it. While it is dragged, the section
     * title at the touch position is shown beside it.
     */
    public class ScrollBar {
        private final Point mThumbOffset = new Point(-1, -1);
        private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mPopupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mPopupTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mThumbWidth;
        private final int mThumbHeight;
        private final int mTouchWidth;
        private final int mPopupSize;
        private boolean mIsDragging;
        private String mSectionName;

        ScrollBar(Resources res) {
            mThumbWidth = res.getDimensionPixelSize(R.dimen.all_apps_fast_scroll_thumb_width);
            mThumbHeight = res.getDimensionPixelSize(R.dimen.all_apps_fast_scroll_thumb_height);
            mTouchWidth = res.getDimensionPixelSize(R.dimen.all_apps_fast_scroll_touch_width);
            mPopupSize = res.getDimensionPixelSize(R.dimen.all_apps_fast_scroll_popup_size);
            mThumbPaint.setColor(res.getColor(R.color.all_apps_fast_scroll_thumb_color));
            mPopupPaint.setColor(res.getColor(R.color.all_apps_fast_scroll_popup_color));
            mPopupTextPaint.setColor(res.getColor(R.color.all_apps_fast_scroll_popup_text_color));
            mPopupTextPaint.setTextSize(res.getDimension(R.dimen.all_apps_fast_scroll_popup_text_size));
            mPopupTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        public void setThumbOffset(int x, int y) {
            if (mThumbOffset.x == x && mThumbOffset.y == y) {
                return;
            }
            mThumbOffset.set(x, y);
            invalidate();
        }

        public int getThumbWidth() {
            return mThumbWidth;
        }

        public int getThumbHeight() {
            return mThumbHeight;
        }

        /**
         * Returns true while a drag that started on the thumb's track goes on.
         */
        boolean handleTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a visible thumb can be grabbed, anywhere along its track.
                    if (mThumbOffset.x >= 0 && ev.getX() >= getWidth() - mTouchWidth) {
                        mIsDragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        scrollToTouch(ev.getY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsDragging) {
                        scrollToTouch(ev.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mIsDragging) {
                        mIsDragging = false;
                        mSectionName = null;
                        invalidate();
                        return true;
                    }
                    break;
            }
            return mIsDragging;
        }

        private void scrollToTouch(float y) {
            int trackHeight = getAvailableScrollBarHeight();
            float touchFraction = trackHeight <= 0 ? 0f
                    : (y - getPaddingTop() - mThumbHeight / 2f) / trackHeight;
            touchFraction = Math.max(0f, Math.min(1f, touchFraction));
            mSectionName = scrollToPositionAtProgress(touchFraction);
            invalidate();
        }

        void draw(Canvas canvas) {
            if (mThumbOffset.x < 0 || mThumbOffset.y < 0) {
                return;
            }
            canvas.drawRect(mThumbOffset.x, mThumbOffset.y, mThumbOffset.x + mThumbWidth,
                    mThumbOffset.y + mThumbHeight, mThumbPaint);
            if (mIsDragging && !TextUtils.isEmpty(mSectionName)) {
                // The title sits in a circle left of the thumb, centred on it.
                float cx = mThumbOffset.x - mTouchWidth - mPopupSize / 2f;
                float cy = Math.max(mPopupSize / 2f, mThumbOffset.y + mThumbHeight / 2f);
                canvas.drawCircle(cx, cy, mPopupSize / 2f, mPopupPaint);
                Paint.FontMetrics fm = mPopupTextPaint.getFontMetrics();
                canvas.drawText(mSectionName, cx, cy - (fm.ascent + fm.descent) / 2f, mPopupTextPaint);
            }
        }
    }
}
