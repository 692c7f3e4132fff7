/*
 * Holds a platform UserHandle; with the constructor private, myUserHandle() is the only way to get
 * one, wrapping the user this process runs as.
 */
package com.selvirex.launcher3.compat;

import android.os.Process;
import android.os.UserHandle;

/**
 * Wraps the platform user handle.
 */
public class UserHandleCompat {

    private final UserHandle mUser;

    private UserHandleCompat(UserHandle user) {
        mUser = user;
    }

    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }

    public UserHandle getUser() {
        return mUser;
    }
}
