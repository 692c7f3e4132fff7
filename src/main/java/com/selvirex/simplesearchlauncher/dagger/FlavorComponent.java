/*
 * Declares an inject overload for each of five receiver types; since LauncherAppComponent extends
 * this interface, any LauncherAppComponent accepts them too.
 */
package com.selvirex.simplesearchlauncher.dagger;

import com.selvirex.launcher3.InfoDropTarget;
import com.selvirex.simplesearchlauncher.appoptions.ChangeIconFragment;
import com.selvirex.simplesearchlauncher.settings.DesktopSettingsFragment;
import com.selvirex.simplesearchlauncher.settings.DockSettingsFragment;
import com.selvirex.simplesearchlauncher.settings.IconPackSettingsFragment;

public interface FlavorComponent {

    void inject(InfoDropTarget infoDropTarget);

    void inject(ChangeIconFragment changeIconFragment);

    void inject(DesktopSettingsFragment desktopSettingsFragment);

    void inject(DockSettingsFragment dockSettingsFragment);

    void inject(IconPackSettingsFragment iconPackSettingsFragment);

}
