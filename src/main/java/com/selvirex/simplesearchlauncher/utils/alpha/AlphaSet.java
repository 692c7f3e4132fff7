/*
 * Keeps several alpha factors, each under its own key, multiplies them into one alpha and pushes
 * that value to a group of views through Observable. Plain views get it as view alpha and image
 * views as image alpha, and each view is hidden or shown to match. AnimatableProperty binds one
 * key so an animator can drive just that factor.
 */
package com.selvirex.simplesearchlauncher.utils.alpha;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.selvirex.simplesearchlauncher.utils.AlphaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AlphaSet extends Observable {

    /**
     * Factors by caller-chosen key; putting the same key again replaces its factor rather than
     * adding another.
     */
    private Map<Object, Float> mAlphaMap = new HashMap<>();
    private float mCurrentValue = 1f;
    final ArrayList<View> mNormalViews = new ArrayList<>();
    final ArrayList<ImageView> mImageViews = new ArrayList<>();

    public AlphaSet() {

    }

    public AlphaSet(View... views) {
        for (View v : views) {
            if (v instanceof ImageView) {
                mImageViews.add((ImageView) v);
            } else {
                mNormalViews.add(v);
            }
        }
        initBaseObserver();
    }

    public AlphaSet(ImageView... views) {
        for (ImageView v : views) {
            mImageViews.add(v);
        }
        initBaseObserver();
    }

    private void initBaseObserver() {

        addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                float val = (Float) o;

                for (View v : mNormalViews) {
                    v.setAlpha(val);
                    updateVisibility(v);
                }

                // Here v is typed ImageView, so the ImageView overload of updateVisibility runs
                // and checks image alpha, which the view alpha does not reflect.
                for (ImageView v : mImageViews) {
                    v.setImageAlpha(AlphaUtil.floatToIntAlpha(val));
                    updateVisibility(v);
                }
            }
        });
    }

    private static void updateVisibility(View v) {
        // Values below 0.01 hide the view and values above it show it; exactly 0.01 leaves
        // visibility as it is.
        if (v.getAlpha() < 0.01f && v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
        } else if (v.getAlpha() > 0.01f && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private static void updateVisibility(ImageView v) {
        if (v.getImageAlpha() == 0 && v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
        } else if (v.getImageAlpha() > 0 && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only plain views receive the layer type; image views are left alone.
     */
    public void setLayerType(int type, Paint p) {
        for (View v : mNormalViews) {
            v.setLayerType(type, p);
        }
    }

    public void putValue(Object key, float value){
        mAlphaMap.put(key, value);
        recalculateValue();
    }

    public Float getValueForKey(Object key, float defValue){
        Float result = mAlphaMap.get(key);
        if(result == null){
            result = defValue;
        }
        return result;
    }

    private void recalculateValue(){
        float prevVal = mCurrentValue;
        float newVal = 1.0f;
        // Example: factors 0.5 and 0.4 under two keys give a product of 0.2.
        for(float val : mAlphaMap.values()){
            newVal *= val;
        }
        mCurrentValue = AlphaUtil.limitAlpha(newVal);
        // Observers run only when the limited result differs from the previous one, so repeated
        // equal writes cause no view updates.
        if(prevVal != mCurrentValue){
            setChanged();
            notifyObservers(mCurrentValue);
        }
    }

    public static class AnimatableProperty{

        AlphaSet mAlphaSet;
        Object mKey;

        public AnimatableProperty(AlphaSet alphaSet, Object key){
            mAlphaSet = alphaSet;
            mKey = key;
        }

        public void setAlpha(float value){
            mAlphaSet.putValue(mKey, value);
        }
    }
}
