package com.selvirex.simplesearchlauncher.widget;

import android.support.v4.app.Fragment;

/**
 * Fragment that lists app widgets.
 */
public class WidgetsFragment extends Fragment {
}
