/*
 * Fills BaseApplication's @Inject fields. It holds one Provider per field, and injectMembers
 * copies each provider's value into the matching package-private field. The static create() builds
 * the same object as the constructor.
 */
package com.selvirex.launcher3;

import com.alronia.jigsaw.Jigsaw;
import com.selvirex.simplesearchlauncher.iconpack.IconPackManager;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;
import com.selvirex.simplesearchlauncher.settings.LayoutSettingsManager;
import com.selvirex.simplesearchlauncher.utils.MemoryRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseApplication_MembersInjector implements MembersInjector<BaseApplication> {
  private final Provider<LocalAppsManager> localAppsManagerProvider;

  private final Provider<IconPackManager> mIconPackManagerProvider;

  private final Provider<LayoutSettingsManager> mLayoutSettingsManagerProvider;

  private final Provider<Jigsaw> mJigsawProvider;

  private final Provider<MemoryRegistry> mMemoryRegistryProvider;

  public BaseApplication_MembersInjector(
      Provider<LocalAppsManager> localAppsManagerProvider,
      Provider<IconPackManager> mIconPackManagerProvider,
      Provider<LayoutSettingsManager> mLayoutSettingsManagerProvider,
      Provider<Jigsaw> mJigsawProvider,
      Provider<MemoryRegistry> mMemoryRegistryProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // throws NullPointerException on the first injectMembers call.
    assert localAppsManagerProvider != null;
    this.localAppsManagerProvider = localAppsManagerProvider;
    assert mIconPackManagerProvider != null;
    this.mIconPackManagerProvider = mIconPackManagerProvider;
    assert mLayoutSettingsManagerProvider != null;
    this.mLayoutSettingsManagerProvider = mLayoutSettingsManagerProvider;
    assert mJigsawProvider != null;
    this.mJigsawProvider = mJigsawProvider;
    assert mMemoryRegistryProvider != null;
    this.mMemoryRegistryProvider = mMemoryRegistryProvider;
  }

  public static MembersInjector<BaseApplication> create(
      Provider<LocalAppsManager> localAppsManagerProvider,
      Provider<IconPackManager> mIconPackManagerProvider,
      Provider<LayoutSettingsManager> mLayoutSettingsManagerProvider,
      Provider<Jigsaw> mJigsawProvider,
      Provider<MemoryRegistry> mMemoryRegistryProvider) {
    return new BaseApplication_MembersInjector(
        localAppsManagerProvider,
        mIconPackManagerProvider,
        mLayoutSettingsManagerProvider,
        mJigsawProvider,
        mMemoryRegistryProvider);
  }

  @Override
  public void injectMembers(BaseApplication instance) {
    // Fails fast with a descriptive message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets whatever its provider returns at call time, in declaration order, and any
    // earlier value is overwritten.
    instance.localAppsManager = localAppsManagerProvider.get();
    instance.mIconPackManager = mIconPackManagerProvider.get();
    instance.mLayoutSettingsManager = mLayoutSettingsManagerProvider.get();
    instance.mJigsaw = mJigsawProvider.get();
    instance.mMemoryRegistry = mMemoryRegistryProvider.get();
  }
}
