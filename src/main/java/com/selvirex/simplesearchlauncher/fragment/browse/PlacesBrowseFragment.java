package com.selvirex.simplesearchlauncher.fragment.browse;

import android.support.v4.app.Fragment;

/**
 * Fragment for browsing places.
 */
public class PlacesBrowseFragment extends Fragment {
}
