package com.selvirex.simplesearchlauncher.model.managers;

import android.content.Context;

/**
 * The user's profile data; this build keeps none, so init, run once at start, does nothing.
 */
public class UserProfileManager {

    public static void init(Context context) {
    }
}
