package com.selvirex.launcher3;

/**
 * An app widget placed on the home screen.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
}
