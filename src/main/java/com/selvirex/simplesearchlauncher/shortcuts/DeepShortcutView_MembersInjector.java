/*
 * Dagger members injector that fills the mDeepShortcutManager field of a DeepShortcutView from a
 * provider.
 */
package com.selvirex.simplesearchlauncher.shortcuts;

import com.selvirex.launcher3.shortcuts.DeepShortcutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeepShortcutView_MembersInjector implements MembersInjector<DeepShortcutView> {
  /**
   * get is called anew on each injectMembers call, so whether views share one manager depends on
   * how the provider was bound.
   */
  private final Provider<DeepShortcutManager> mDeepShortcutManagerProvider;

  public DeepShortcutView_MembersInjector(
      Provider<DeepShortcutManager> mDeepShortcutManagerProvider) {
    assert mDeepShortcutManagerProvider != null;
    this.mDeepShortcutManagerProvider = mDeepShortcutManagerProvider;
  }

  public static MembersInjector<DeepShortcutView> create(
      Provider<DeepShortcutManager> mDeepShortcutManagerProvider) {
    return new DeepShortcutView_MembersInjector(mDeepShortcutManagerProvider);
  }

  @Override
  public void injectMembers(DeepShortcutView instance) {
    // A null instance fails here with an explicit message rather than at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDeepShortcutManager = mDeepShortcutManagerProvider.get();
  }
}
