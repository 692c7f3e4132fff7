package com.selvirex.simplesearchlauncher.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder for rows that only show their view and bind nothing, such as separators.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
