package com.selvirex.launcher3.compat;

import android.content.Context;
import android.os.UserManager;

/**
 * Wraps the platform user manager.
 */
public class UserManagerCompat {

    private final UserManager mUserManager;

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    /**
     * Cheap to create, so every call wraps the given context's own service.
     */
    public static UserManagerCompat getInstance(Context context) {
        return new UserManagerCompat(context);
    }

    /**
     * The label as read out for the given user: unchanged for the owner, marked for a work
     * profile.
     */
    public CharSequence getBadgedLabelForUser(CharSequence label, UserHandleCompat user) {
        return mUserManager.getBadgedLabelForUser(label, user.getUser());
    }
}
