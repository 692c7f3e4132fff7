package com.selvirex.simplesearchlauncher.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Lets a ListItemViewHolder serve a RecyclerView adapter; both share the same item view.
 */
public class ListItemViewHolderWrapper extends RecyclerView.ViewHolder {

    private final ListItemViewHolder mListItemViewHolder;

    public ListItemViewHolderWrapper(ListItemViewHolder listItemViewHolder) {
        super(listItemViewHolder.itemView);
        mListItemViewHolder = listItemViewHolder;
    }

    public ListItemViewHolder get() {
        return mListItemViewHolder;
    }
}
