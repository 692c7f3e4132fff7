/*
 * Gives callers the LauncherAppComponent through one accessor.
 */
package com.selvirex.simplesearchlauncher.dagger;

public interface Injector {

    LauncherAppComponent getLauncherAppComponent();
}
