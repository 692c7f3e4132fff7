package com.selvirex.simplesearchlauncher.settings;

import android.support.v4.app.Fragment;

/**
 * Settings page for the dock.
 */
public class DockSettingsFragment extends Fragment {
}
