/*
 * Animates one keyed factor of an AlphaSet, starting from the factor it currently holds, and
 * routes every frame through AlphaSet.putValue so the combined alpha and view visibility update
 * together. When the set has plain views, those views are put on hardware layers for the length of
 * the run.
 */
package com.selvirex.simplesearchlauncher.utils.alpha;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.selvirex.launcher3.FirstFrameAnimatorHelper;

public class AlphaSetAnimator extends ValueAnimator {

    private AlphaSet.AnimatableProperty mProperty;

    static public AlphaSetAnimator ofFloat(AlphaSet alphaSet, Object key, float value){
        AlphaSetAnimator animator = new AlphaSetAnimator(new AlphaSet.AnimatableProperty(alphaSet, key));
        // A key that was never set starts from 1, the neutral factor.
        float startVal = alphaSet.getValueForKey(key, 1.0f);
        animator.setFloatValues(startVal, value);
        return animator;
    }

    private AlphaSetAnimator(AlphaSet.AnimatableProperty property){
        mProperty = property;
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mProperty.setAlpha((float)valueAnimator.getAnimatedValue());
            }
        });

        // Sets holding only image views get no frame helper and no layer switching.
        if(mProperty.mAlphaSet.mNormalViews.size() > 0) {
            new FirstFrameAnimatorHelper(this, mProperty.mAlphaSet.mNormalViews.get(0));
            addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    for (View view : mProperty.mAlphaSet.mNormalViews) {
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // ValueAnimator.cancel also calls onAnimationEnd, so a cancelled run still
                    // drops the hardware layers.
                    for (View view : mProperty.mAlphaSet.mNormalViews) {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }
}
