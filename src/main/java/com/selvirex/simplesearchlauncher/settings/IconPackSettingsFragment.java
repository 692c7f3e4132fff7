package com.selvirex.simplesearchlauncher.settings;

import android.support.v4.app.Fragment;

/**
 * Settings page for the icon pack.
 */
public class IconPackSettingsFragment extends Fragment {
}
