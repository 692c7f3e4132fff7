/*
 * Frame layout for one app shortcut; mDeepShortcutManager is set by javax.inject field injection,
 * not by this constructor, so it stays null until something injects it.
 */
package com.selvirex.simplesearchlauncher.shortcuts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvirex.launcher3.shortcuts.DeepShortcutManager;

import javax.inject.Inject;

/**
 * A view for one app shortcut.
 */
public class DeepShortcutView extends FrameLayout {

    @Inject
    DeepShortcutManager mDeepShortcutManager;

    public DeepShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
