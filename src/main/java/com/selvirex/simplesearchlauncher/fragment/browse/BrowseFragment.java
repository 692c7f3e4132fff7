package com.selvirex.simplesearchlauncher.fragment.browse;

import android.support.v4.app.Fragment;

/**
 * Fragment for browsing search results.
 */
public class BrowseFragment extends Fragment {
}
