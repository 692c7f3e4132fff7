package com.selvirex.simplesearchlauncher.widget;

import com.selvirex.launcher3.ItemInfo;

/**
 * A shortcut that is about to be added to the home screen.
 */
public class PendingAddShortcutInfo extends ItemInfo {
}
