package com.selvirex.simplesearchlauncher.view;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows either a drawable resource or an image Fresco loads from a URI in one SimpleDraweeView.
 */
public class DraweeHolder {

    private final SimpleDraweeView mView;

    public DraweeHolder(SimpleDraweeView view) {
        mView = view;
    }

    /**
     * Drops any load in progress and shows nothing.
     */
    public void clearImage() {
        showPlaceholderOnly();
        mView.getHierarchy().setPlaceholderImage(null);
    }

    /**
     * Shows the resource at once, without going through the image pipeline.
     */
    public void setImage(int drawableResId) {
        showPlaceholderOnly();
        mView.getHierarchy().setPlaceholderImage(drawableResId);
    }

    /**
     * Loads the URI, showing the placeholder until the image arrives.
     */
    public void setImage(Uri uri, Drawable placeholder) {
        mView.getHierarchy().setPlaceholderImage(placeholder);
        mView.setImageURI(uri);
    }

    private void showPlaceholderOnly() {
        mView.setController(null);
        mView.getHierarchy().reset();
    }
}
