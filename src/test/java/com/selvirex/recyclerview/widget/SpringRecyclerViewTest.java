/*
 * Checks how SpringRecyclerView spreads rows when pulled down at the top. A 100 by 400 view holds
 * a two-column grid of six items, each 50 pixels tall. The adapter also acts as the spring
 * positioner and reports heights of 100, 200 and 50 for the three rows. A 200-pixel downward drag
 * must move both items of a row by the same amount, and rows lower down by more.
 */
package com.selvirex.recyclerview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selvirex.launcher3.LauncherTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpringRecyclerViewTest extends LauncherTestCase {

    @Test
    public void pullAtTopSpreadsRowsByTheTopsThePositionerReports() {
        SpringRecyclerView view = new SpringRecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        RowsAdapter adapter = new RowsAdapter();
        view.setAdapter(adapter);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 400);
        // The heights replace the initial zeros after layout and before resetOverscrollPositions.
        adapter.mRowHeights = new int[]{100, 200, 50};
        view.resetOverscrollPositions();

        // A press at y 0 and a move to y 200 form a 200-pixel pull starting at the top.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200, 0));

        // The expected values equal 100 plus one eighth of each row's top as built from the
        // reported heights: tops of 0, 100 and 300 give 100, 112.5 and 137.5.
        float[] expected = {100, 100, 112.5f, 112.5f, 137.5f, 137.5f};
        assertEquals(expected.length, view.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], view.getChildAt(i).getTranslationY(), 0.01f);
        }
    }

    private static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements SpringRecyclerView.SpringItemPositioner {

        int[] mRowHeights = new int[3];

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = new View(parent.getContext());
            // Each item lays out 50 pixels tall, whatever height the positioner reports.
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 6;
        }

        @Override
        public boolean hasUniformViewHeight() {
            return false;
        }

        @Override
        public int getItemViewHeightForPosition(int position) {
            // Even positions start a row and report that row's height, while odd ones report 0;
            // for example, position 4 reports mRowHeights[2], which is 50.
            return position % 2 == 0 ? mRowHeights[position / 2] : 0;
        }
    }
}
