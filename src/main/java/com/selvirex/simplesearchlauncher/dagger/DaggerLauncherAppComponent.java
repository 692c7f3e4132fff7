/*
 * Builds the app's shared objects from one LauncherAppModule and writes them into the classes that
 * ask for them. initialize wraps each module method in DoubleCheck, so the first get() calls the
 * module and every later get() returns that same instance. It then hands those providers to the
 * members injectors. Each inject overload fills a target's fields, either through its injector or
 * by assigning fields directly, or does nothing. An instance can only come from Builder, and
 * build() requires launcherAppModule to have been set first.
 */
package com.selvirex.simplesearchlauncher.dagger;

import com.alronia.jigsaw.Jigsaw;
import com.selvirex.launcher3.BaseApplication;
import com.selvirex.launcher3.BaseApplication_MembersInjector;
import com.selvirex.launcher3.FlavorInitializer;
import com.selvirex.launcher3.FlavorInitializer_MembersInjector;
import com.selvirex.launcher3.InfoDropTarget;
import com.selvirex.launcher3.Launcher;
import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.launcher3.LauncherModel;
import com.selvirex.launcher3.SearchUiHelper;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.launcher3.shortcuts.DeepShortcutManager;
import com.selvirex.simplesearchlauncher.activity.CardActivity;
import com.selvirex.simplesearchlauncher.activity.OnboardingActivity;
import com.selvirex.simplesearchlauncher.allapps.AllAppsFragment;
import com.selvirex.simplesearchlauncher.allapps.AllAppsFragment_MembersInjector;
import com.selvirex.simplesearchlauncher.appoptions.ChangeIconFragment;
import com.selvirex.simplesearchlauncher.fragment.browse.BrowseFragment;
import com.selvirex.simplesearchlauncher.fragment.browse.PlacesBrowseFragment;
import com.selvirex.simplesearchlauncher.fragment.browse.TvBrowseFragment;
import com.selvirex.simplesearchlauncher.iconpack.IconPackManager;
import com.selvirex.simplesearchlauncher.model.AppsInfoIconFilter;
import com.selvirex.simplesearchlauncher.model.managers.BackupRestoreManager;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;
import com.selvirex.simplesearchlauncher.settings.DesktopSettingsFragment;
import com.selvirex.simplesearchlauncher.settings.DockSettingsFragment;
import com.selvirex.simplesearchlauncher.settings.IconPackSettingsFragment;
import com.selvirex.simplesearchlauncher.settings.LayoutSettingsManager;
import com.selvirex.simplesearchlauncher.shortcuts.DeepShortcutView;
import com.selvirex.simplesearchlauncher.shortcuts.DeepShortcutView_MembersInjector;
import com.selvirex.simplesearchlauncher.shortcuts.DeepShortcutsFragment;
import com.selvirex.simplesearchlauncher.utils.MemoryRegistry;
import com.selvirex.simplesearchlauncher.widget.WidgetsFragment;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Written by hand in the shape Dagger generates: LauncherAppComponent carries no @Component, so
 * no processor builds this class. Every binding is shared (DoubleCheck); targets without @Inject
 * fields have empty inject methods.
 */
public final class DaggerLauncherAppComponent implements LauncherAppComponent {
  /**
   * Each provider field is assigned once in initialize and yields one instance for the whole life
   * of this component.
   */
  private Provider<LocalAppsManager> localAppsManagerProvider;

  private Provider<IconPackManager> iconPackManagerProvider;

  private Provider<LayoutSettingsManager> layoutSettingsManagerProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Jigsaw> jigsawProvider;

  private Provider<MemoryRegistry> memoryRegistryProvider;

  private Provider<DeepShortcutManager> deepShortcutManagerProvider;

  /**
   * The injectors are built from the same provider fields, so what they inject is the same
   * instance the direct field assignments below hand out.
   */
  private MembersInjector<BaseApplication> baseApplicationMembersInjector;

  private MembersInjector<FlavorInitializer> flavorInitializerMembersInjector;

  private MembersInjector<AllAppsFragment> allAppsFragmentMembersInjector;

  private MembersInjector<DeepShortcutView> deepShortcutViewMembersInjector;

  private DaggerLauncherAppComponent(Builder builder) {
    // build() passes itself here, so builder is never null, and the module it carries was already
    // checked there.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    final LauncherAppModule module = builder.launcherAppModule;
    // Method references delay the module calls until the first get(), so initialize itself creates
    // none of the managers.
    this.localAppsManagerProvider = DoubleCheck.provider(module::provideLocalAppsManager);
    this.iconPackManagerProvider = DoubleCheck.provider(module::provideIconPackManager);
    this.layoutSettingsManagerProvider =
        DoubleCheck.provider(module::provideLayoutSettingsManager);
    this.okHttpClientProvider = DoubleCheck.provider(module::provideOkHttpClient);
    // Jigsaw gets the shared client from okHttpClientProvider, the same instance FlavorInitializer
    // receives, rather than a new OkHttpClient of its own.
    this.jigsawProvider =
        DoubleCheck.provider(() -> module.provideJigsaw(okHttpClientProvider.get()));
    // Making the registry also registers it for the application's component callbacks, so that
    // registration happens on the first get() and only once.
    this.memoryRegistryProvider = DoubleCheck.provider(module::provideMemoryRegistry);
    this.deepShortcutManagerProvider = DoubleCheck.provider(module::provideDeepShortcutManager);

    // BaseApplication's injector is handed five of the shared providers.
    this.baseApplicationMembersInjector =
        BaseApplication_MembersInjector.create(
            localAppsManagerProvider,
            iconPackManagerProvider,
            layoutSettingsManagerProvider,
            jigsawProvider,
            memoryRegistryProvider);
    this.flavorInitializerMembersInjector =
        FlavorInitializer_MembersInjector.create(okHttpClientProvider);
    this.allAppsFragmentMembersInjector =
        AllAppsFragment_MembersInjector.create(localAppsManagerProvider, iconPackManagerProvider);
    this.deepShortcutViewMembersInjector =
        DeepShortcutView_MembersInjector.create(deepShortcutManagerProvider);
  }

  @Override
  public void inject(BaseApplication baseApplication) {
    baseApplicationMembersInjector.injectMembers(baseApplication);
  }

  @Override
  public void inject(FlavorInitializer flavorInitializer) {
    flavorInitializerMembersInjector.injectMembers(flavorInitializer);
  }

  @Override
  public void inject(Launcher launcher) {
    // Launcher's fields are set directly from the shared providers, so injecting a second Launcher
    // gives it the same manager and Jigsaw.
    launcher.mLocalAppsManager = localAppsManagerProvider.get();
    launcher.mJigsaw = jigsawProvider.get();
  }

  @Override
  public void inject(LauncherAppState launcherAppState) {}

  @Override
  public void inject(LauncherModel launcherModel) {
    // LauncherModel gets the same LocalAppsManager that Launcher and AllAppsFragment receive.
    launcherModel.mLocalAppsManager = localAppsManagerProvider.get();
  }

  @Override
  public void inject(SearchUiHelper searchUiHelper) {}

  @Override
  public void inject(HybridNetworkFetcher hybridNetworkFetcher) {}

  @Override
  public void inject(CardActivity cardActivity) {}

  @Override
  public void inject(OnboardingActivity onboardingActivity) {}

  @Override
  public void inject(AllAppsFragment allAppsFragment) {
    allAppsFragmentMembersInjector.injectMembers(allAppsFragment);
    // The injector covers only the apps and icon-pack managers, so the layout settings are
    // assigned here, after it runs.
    allAppsFragment.mLayoutSettingsManager = layoutSettingsManagerProvider.get();
  }

  @Override
  public void inject(BrowseFragment browseFragment) {}

  @Override
  public void inject(PlacesBrowseFragment placesBrowseFragment) {}

  @Override
  public void inject(TvBrowseFragment tvBrowseFragment) {}

  @Override
  public void inject(AppsInfoIconFilter appsInfoIconFilter) {}

  @Override
  public void inject(BackupRestoreManager backupRestoreManager) {}

  @Override
  public void inject(DeepShortcutView deepShortcutView) {
    // DeepShortcutView gets the one shared DeepShortcutManager through its injector.
    deepShortcutViewMembersInjector.injectMembers(deepShortcutView);
  }

  @Override
  public void inject(DeepShortcutsFragment deepShortcutsFragment) {}

  @Override
  public void inject(WidgetsFragment widgetsFragment) {}

  @Override
  public void inject(InfoDropTarget infoDropTarget) {}

  @Override
  public void inject(ChangeIconFragment changeIconFragment) {
    // ChangeIconFragment shares the IconPackManager that BaseApplication and AllAppsFragment
    // receive.
    changeIconFragment.mIconPackManager = iconPackManagerProvider.get();
  }

  @Override
  public void inject(DesktopSettingsFragment desktopSettingsFragment) {}

  @Override
  public void inject(DockSettingsFragment dockSettingsFragment) {}

  @Override
  public void inject(IconPackSettingsFragment iconPackSettingsFragment) {}

  public static final class Builder {
    private LauncherAppModule launcherAppModule;

    private Builder() {}

    /**
     * Throws IllegalStateException when launcherAppModule was never called;
     * Modules.setupLauncherAppComponent is what supplies that module.
     */
    public LauncherAppComponent build() {
      if (launcherAppModule == null) {
        throw new IllegalStateException(
            LauncherAppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLauncherAppComponent(this);
    }

    public Builder launcherAppModule(LauncherAppModule launcherAppModule) {
      // Null is rejected at once, so build()'s check only catches a call that was left out.
      if (launcherAppModule == null) {
        throw new NullPointerException("launcherAppModule");
      }
      this.launcherAppModule = launcherAppModule;
      return this;
    }
  }
}
