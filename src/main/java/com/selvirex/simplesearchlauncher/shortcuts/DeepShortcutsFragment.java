package com.selvirex.simplesearchlauncher.shortcuts;

import android.support.v4.app.Fragment;

/**
 * Fragment for an app's shortcuts.
 */
public class DeepShortcutsFragment extends Fragment {
}
