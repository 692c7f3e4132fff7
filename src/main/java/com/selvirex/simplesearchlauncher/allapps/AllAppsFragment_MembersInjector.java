/*
 * Fills the two injected fields of an AllAppsFragment. The constructor or create stores one
 * provider per field, and injectMembers takes a value from each provider and writes it straight
 * into the fragment's fields, so those fields must stay visible within this package.
 */
package com.selvirex.simplesearchlauncher.allapps;

import com.selvirex.simplesearchlauncher.iconpack.IconPackManager;
import com.selvirex.simplesearchlauncher.model.managers.LocalAppsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AllAppsFragment_MembersInjector implements MembersInjector<AllAppsFragment> {
  private final Provider<LocalAppsManager> localAppsManagerProvider;

  private final Provider<IconPackManager> mIconPackManagerProvider;

  public AllAppsFragment_MembersInjector(
      Provider<LocalAppsManager> localAppsManagerProvider,
      Provider<IconPackManager> mIconPackManagerProvider) {
    // These assert checks run only when assertions are enabled; otherwise a null provider is
    // stored and only fails when injectMembers calls get on it.
    assert localAppsManagerProvider != null;
    this.localAppsManagerProvider = localAppsManagerProvider;
    assert mIconPackManagerProvider != null;
    this.mIconPackManagerProvider = mIconPackManagerProvider;
  }

  public static MembersInjector<AllAppsFragment> create(
      Provider<LocalAppsManager> localAppsManagerProvider,
      Provider<IconPackManager> mIconPackManagerProvider) {
    return new AllAppsFragment_MembersInjector(localAppsManagerProvider, mIconPackManagerProvider);
  }

  @Override
  public void injectMembers(AllAppsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so the provider's own scope decides whether the fragment
    // gets a shared or a fresh instance.
    instance.localAppsManager = localAppsManagerProvider.get();
    instance.mIconPackManager = mIconPackManagerProvider.get();
  }
}
