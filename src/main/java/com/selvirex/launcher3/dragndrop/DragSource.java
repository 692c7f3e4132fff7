package com.selvirex.launcher3.dragndrop;

/**
 * A view or adapter that items can be dragged from.
 */
public interface DragSource {

    /**
     * How much larger the source shows an icon than its home-screen size; greater than 0.
     */
    float getIntrinsicIconScaleFactor();
}
