package com.selvirex.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The icon picker's RecyclerView. It is the support RecyclerView under this package, so its member
 * types (Adapter, ViewHolder, LayoutManager) are reached through this name.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
