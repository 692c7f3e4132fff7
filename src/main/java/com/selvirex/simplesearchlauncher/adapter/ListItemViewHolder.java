/*
 * Looks up a list row's icon, label, "more" button and divider once, so the search list builder
 * can fill the row without searching the view tree again. The builder hides the button and shows
 * the divider on every bind, and the list's owner may then change both through the two setters.
 */
package com.selvirex.simplesearchlauncher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirex.firelauncher.R;
import com.selvirex.simplesearchlauncher.view.DraweeHolder;

/**
 * The views of one search_list_item row: icon, label, "more" button and bottom divider.
 */
public class ListItemViewHolder {

    public final View itemView;
    final DraweeHolder mIcon;
    final TextView mText;
    final ImageView mMoreButton;
    final View mDivider;

    public ListItemViewHolder(View itemView) {
        this.itemView = itemView;
        // The icon view is wrapped in a DraweeHolder, which the builder feeds either a resource id
        // or an image URI with a placeholder drawable.
        mIcon = new DraweeHolder((SimpleDraweeView) itemView.findViewById(R.id.list_item_icon));
        mText = (TextView) itemView.findViewById(R.id.list_item_text);
        mMoreButton = (ImageView) itemView.findViewById(R.id.list_item_more);
        mDivider = itemView.findViewById(R.id.list_item_divider);
    }

    /**
     * Shows the "more" button with the given image; the listener reads the tag.
     */
    public void setMoreButton(int drawableRes, Object tag, View.OnClickListener listener) {
        mMoreButton.setImageResource(drawableRes);
        mMoreButton.setTag(tag);
        mMoreButton.setOnClickListener(listener);
        // The button is made visible only after its image, tag and listener are in place.
        // bindViewHolder hides it again and clears the tag and listener, so a recycled row never
        // keeps an earlier item's button.
        mMoreButton.setVisibility(View.VISIBLE);
    }

    public void setShowDivider(boolean showDivider) {
        mDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
}
