package com.selvirex.simplesearchlauncher.view;

/**
 * Marks an adapter whose rows a fast-scrolling recycler view can measure and title.
 */
public interface FastScrollRecyclerViewInterface {
}
