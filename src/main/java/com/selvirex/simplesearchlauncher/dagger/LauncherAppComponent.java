/*
 * Declares inject overloads for the app's own receivers (application, launcher state and model,
 * activities, fragments, views and a network fetcher) on top of those inherited from
 * FlavorComponent. Java picks among these overloads at compile time by the argument's static type,
 * so a receiver with no exact overload goes to the most specific declared supertype, if one
 * exists. Injector.getLauncherAppComponent returns this type.
 */
package com.selvirex.simplesearchlauncher.dagger;

import com.selvirex.launcher3.BaseApplication;
import com.selvirex.launcher3.FlavorInitializer;
import com.selvirex.launcher3.Launcher;
import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.launcher3.LauncherModel;
import com.selvirex.launcher3.SearchUiHelper;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.simplesearchlauncher.activity.CardActivity;
import com.selvirex.simplesearchlauncher.activity.OnboardingActivity;
import com.selvirex.simplesearchlauncher.allapps.AllAppsFragment;
import com.selvirex.simplesearchlauncher.fragment.browse.BrowseFragment;
import com.selvirex.simplesearchlauncher.fragment.browse.PlacesBrowseFragment;
import com.selvirex.simplesearchlauncher.fragment.browse.TvBrowseFragment;
import com.selvirex.simplesearchlauncher.model.AppsInfoIconFilter;
import com.selvirex.simplesearchlauncher.model.managers.BackupRestoreManager;
import com.selvirex.simplesearchlauncher.shortcuts.DeepShortcutView;
import com.selvirex.simplesearchlauncher.shortcuts.DeepShortcutsFragment;
import com.selvirex.simplesearchlauncher.widget.WidgetsFragment;

/**
 * Extending FlavorComponent lets one object of this type serve both sets of receivers.
 */
public interface LauncherAppComponent extends FlavorComponent {

    void inject(BaseApplication baseApplication);

    void inject(FlavorInitializer flavorInitializer);

    void inject(Launcher launcher);

    void inject(LauncherAppState launcherAppState);

    void inject(LauncherModel launcherModel);

    void inject(SearchUiHelper searchUiHelper);

    void inject(HybridNetworkFetcher hybridNetworkFetcher);

    void inject(CardActivity cardActivity);

    void inject(OnboardingActivity onboardingActivity);

    void inject(AllAppsFragment allAppsFragment);

    void inject(BrowseFragment browseFragment);

    void inject(PlacesBrowseFragment placesBrowseFragment);

    void inject(TvBrowseFragment tvBrowseFragment);

    void inject(AppsInfoIconFilter appsInfoIconFilter);

    void inject(BackupRestoreManager backupRestoreManager);

    void inject(DeepShortcutView deepShortcutView);

    void inject(DeepShortcutsFragment deepShortcutsFragment);

    void inject(WidgetsFragment widgetsFragment);

}
