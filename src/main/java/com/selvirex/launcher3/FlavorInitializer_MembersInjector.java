/*
 * Sets FlavorInitializer's package-private mOkHttpClient from a single Provider; create() is a
 * static factory for the same object.
 */
package com.selvirex.launcher3;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class FlavorInitializer_MembersInjector implements MembersInjector<FlavorInitializer> {
  private final Provider<OkHttpClient> mOkHttpClientProvider;

  public FlavorInitializer_MembersInjector(Provider<OkHttpClient> mOkHttpClientProvider) {
    // This is checked only when assertions are enabled.
    assert mOkHttpClientProvider != null;
    this.mOkHttpClientProvider = mOkHttpClientProvider;
  }

  public static MembersInjector<FlavorInitializer> create(
      Provider<OkHttpClient> mOkHttpClientProvider) {
    return new FlavorInitializer_MembersInjector(mOkHttpClientProvider);
  }

  @Override
  public void injectMembers(FlavorInitializer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is overwritten with whatever the provider returns at call time.
    instance.mOkHttpClient = mOkHttpClientProvider.get();
  }
}
