package com.selvirex.simplesearchlauncher.widget;

import com.selvirex.launcher3.ItemInfo;

/**
 * An app widget that is about to be added to the home screen.
 */
public class PendingAddWidgetInfo extends ItemInfo {
}
