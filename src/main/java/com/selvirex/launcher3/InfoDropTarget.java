package com.selvirex.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Drop target that shows an item's app info.
 */
public class InfoDropTarget extends TextView {

    public InfoDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
