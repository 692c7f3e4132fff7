package com.selvirex.simplesearchlauncher.allapps;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.selvirex.simplesearchlauncher.model.itemdata.SearchItemData;
import com.selvirex.simplesearchlauncher.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fast-scroll support for the all-apps list, using row heights from the adapter to estimate
 * offsets.
 */
public class AllAppsRecyclerView extends BaseRecyclerView {

    private ScrollPositionState mScrollPosState = new ScrollPositionState();

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void getCurScrollState(ScrollPositionState stateOut) {
        // All -1 means there is no visible row. onUpdateScrollbar checks rowIndex for this and
        // hides the thumb.
        stateOut.rowIndex = -1;
        stateOut.rowTopOffset = -1;
        stateOut.itemPos = -1;
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return;
        }
        int position = getCurrentRecyclerViewPosition();
        // findFirstVisibleItemPosition returns -1 when no item is laid out.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Find the index and top offset of the first visible row
        View child = getLayoutManager().findViewByPosition(position);
        stateOut.rowIndex = getAdapter().getRowIndex(position);
        stateOut.rowTopOffset = getLayoutManager().getDecoratedTop(child);
        stateOut.itemPos = position;
    }

    /**
     * Returns the current position in the adapter that is at the top of the RecyclerView.
     */
    public int getCurrentRecyclerViewPosition() {
        int position = 0;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so both adapters go through this branch.
        // Any other layout manager reports position 0.
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return position;
    }

    // Scrolling
    @Override
    public String scrollToPositionAtProgress(float touchFraction) {
        String sectionName = "";
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return sectionName;
        }

        int rowCount = getAdapter().getRowCount();
        if (rowCount == 0) {
            return sectionName;
        }

        // Stop the scroller if it is scrolling
        stopScroll();

        // Find the fastscroll section that we are currently in
        getCurScrollState(mScrollPosState);

        // Update the fastscroller section name at this touch position
        float y = touchFraction * getAdapter().getItemCount();
        int availableScrollHeight = getAvailableScrollHeight(rowCount);
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // Scrolls by pixel offset from the top. For example, a fraction of 0.25 with 2000 px
        // available gives an offset of -500.
        layoutManager.scrollToPositionWithOffset(0, (int) (-touchFraction * availableScrollHeight));

        // At a fraction of 1, y would equal the item count, one past the last valid position. For
        // 40 items, 40 becomes 39.
        if (touchFraction == 1f) {
            // Stick to the last item
            y -= 1f;
        }

        sectionName = getAdapter().getSectionTitle((int) y);

        return sectionName;
    }

    @Override
    protected int getTop(int rowIndex) {
        // Sum of the heights of all rows above rowIndex. For example, rows of 48, 96 and 96 px
        // give getTop(3) = 240.
        int top = 0;
        if (getChildCount() == 0 || rowIndex <= 0) {
            return 0;
        }
        for (int i = 0; i < rowIndex; i++) {
            top += getAdapter().getRowHeight(i);
        }
        return top;
    }

    // Update the fast scroller with scroll position
    @Override
    public void onUpdateScrollbar(int dy) {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            // Hide the scrollbar thumb
            mScrollbar.setThumbOffset(-1, -1);
            return;
        }

        // Skip early if there is no visible row
        int rowCount = getAdapter().getRowCount();
        getCurScrollState(mScrollPosState);
        // A negative row index means getCurScrollState found no visible row.
        if (mScrollPosState.rowIndex < 0) {
            // Hide the scrollbar thumb
            mScrollbar.setThumbOffset(-1, -1);
            return;
        }

        // Scroll the fast scroller too
        getAvailableScrollBarHeight();
        int availableScrollHeight = getAvailableScrollHeight(rowCount);
        if (availableScrollHeight <= 0) {
            // Hide the fast scroller if there is no scrollable area
            mScrollbar.setThumbOffset(-1, -1);
            return;
        }
        synchronizeScrollBarThumbOffsetToViewScroll(mScrollPosState, rowCount);
    }

    @Override
    public AllAppsAdapter getAdapter() {
        return (AllAppsAdapter) super.getAdapter();
    }

    /**
     * Holds the items the list and grid adapters show; each item's view type and section title
     * come from the sections helper.
     */
    abstract static class AllAppsAdapter extends Adapter {
        protected final LayoutInflater mInflater;
        protected final View.OnClickListener mOnClickListener;
        protected final View.OnLongClickListener mOnLongClickListener;
        private final AlphabeticalAppsSectionsHelper mSectionsHelper;
        private List<SearchItemData> mItems = new ArrayList<>();

        AllAppsAdapter(Context context, AlphabeticalAppsSectionsHelper sectionsHelper,
                       View.OnClickListener onClickListener,
                       View.OnLongClickListener onLongClickListener) {
            mInflater = LayoutInflater.from(context);
            mSectionsHelper = sectionsHelper;
            mOnClickListener = onClickListener;
            mOnLongClickListener = onLongClickListener;
        }

        /**
         * Keeps a copy of the items and returns true when they differ from the ones held before.
         */
        public boolean setResultListItems(List<SearchItemData> items) {
            boolean updated = !mItems.equals(items);
            mItems = new ArrayList<>(items);
            return updated;
        }

        public SearchItemData getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mSectionsHelper.getViewType(mItems.get(position));
        }

        String getSectionTitle(int position) {
            return mSectionsHelper.getSectionTitle(mItems, position);
        }

        // Common interface
        abstract int getRowCount();
        abstract int getRowIndex(int position);
        abstract int getRowHeight(int rowIndex);
    }
}
