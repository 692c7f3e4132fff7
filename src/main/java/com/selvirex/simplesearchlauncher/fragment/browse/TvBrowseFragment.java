package com.selvirex.simplesearchlauncher.fragment.browse;

import android.support.v4.app.Fragment;

/**
 * Fragment for browsing TV content.
 */
public class TvBrowseFragment extends Fragment {
}
