package com.selvirex.recyclerview.widget;

import android.content.Context;

/**
 * Grid layout manager for this package's RecyclerView; the support grid under this package.
 */
public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
