package com.selvirex.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Holds an animation on its first frame until the target view has drawn it, so a slow first
 * draw (building hardware layers, for example) delays the animation instead of skipping its
 * first frames. It attaches itself to the animator it is given.
 */
public class FirstFrameAnimatorHelper extends AnimatorListenerAdapter
        implements ValueAnimator.AnimatorUpdateListener, ViewTreeObserver.OnDrawListener {

    /**
     * Updates held at most, so a target that never draws cannot stall the animation.
     */
    private static final int MAX_HELD_UPDATES = 4;

    private final View mTarget;
    private boolean mDrawn;
    private int mHeldUpdates;
    private boolean mAdjusting;

    public FirstFrameAnimatorHelper(ValueAnimator animator, View target) {
        mTarget = target;
        animator.addListener(this);
        animator.addUpdateListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mDrawn = false;
        mHeldUpdates = 0;
        mTarget.getViewTreeObserver().addOnDrawListener(this);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        removeDrawListener();
    }

    @Override
    public void onDraw() {
        mDrawn = true;
        // A draw listener cannot be removed while the tree is drawing.
        mTarget.post(new Runnable() {
            @Override
            public void run() {
                removeDrawListener();
            }
        });
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (mAdjusting || mDrawn || mHeldUpdates >= MAX_HELD_UPDATES) {
            return;
        }
        mHeldUpdates++;
        // setCurrentPlayTime calls the update listeners again.
        mAdjusting = true;
        animation.setCurrentPlayTime(0);
        mAdjusting = false;
    }

    /**
     * Uses the target's current observer: attaching the view merges its first observer into the
     * window's.
     */
    private void removeDrawListener() {
        mTarget.getViewTreeObserver().removeOnDrawListener(this);
    }
}
