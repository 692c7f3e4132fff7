package com.selvirex.simplesearchlauncher.model.managers;

import android.content.Context;

/**
 * Keeps the application context for the user's profile data; init runs once at start.
 */
public class UserProfileManager {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }
}
