/*
 * Turns a RecyclerView's vertical scroll into a header shadow. The scroll listener records the
 * list's total scroll offset and hands it to onScroll, which each subclass turns into a visual
 * effect, and reset pushes a zero offset to clear that effect.
 */
package com.selvirex.simplesearchlauncher.allapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvirex.firelauncher.R;
import com.selvirex.simplesearchlauncher.utils.AlphaUtil;

import java.util.List;

/**
 * Controller for animating elevation of the All Apps header based on {@link RecyclerView} scroll.
 */
public abstract class HeaderElevationController extends RecyclerView.OnScrollListener {

    private int mCurrentY = 0;

    public void reset() {
        mCurrentY = 0;
        onScroll(mCurrentY);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The absolute offset is read from the RecyclerView rather than summed from dy.
        mCurrentY = recyclerView.computeVerticalScrollOffset();
        onScroll(mCurrentY);
    }

    abstract void onScroll(int scrollY);

    /**
     * Elevation controller that fakes the shadow by fading the shadow views' backgrounds.
     */
    public static class ControllerV16 extends HeaderElevationController {

        private final float mScrollToElevation;
        private final List<View> mShadowViews;

        public ControllerV16(Context context, List<View> shadowViews) {
            mScrollToElevation = context.getResources().getDimension(
                    R.dimen.all_apps_header_scroll_to_elevation);
            mShadowViews = shadowViews;
        }

        @Override
        public void onScroll(int scrollY) {
            // Scroll up to mScrollToElevation maps linearly onto 0 to 1 and any scroll beyond that
            // is capped at 1; with a threshold of 8px, a scroll of 4 gives 0.5 and a scroll of 20
            // gives 1.
            float elevationPct = Math.min(scrollY, mScrollToElevation) / mScrollToElevation;
            for (View view : mShadowViews) {
                view.getBackground().setAlpha(AlphaUtil.floatToIntAlpha(AlphaUtil.limitAlpha(elevationPct)));
            }
        }
    }
}
