package com.selvirex.simplesearchlauncher.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * The list of search results an entity card was opened from; the card redraws it after an action
 * tap.
 */
public abstract class SearchResultRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
