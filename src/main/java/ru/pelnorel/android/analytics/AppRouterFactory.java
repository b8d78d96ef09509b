/*
 * Dagger factory that builds a FirebaseAnalyticsTracker from an injected Context provider. get()
 * and createAppRouter() resolve the provider on every call and construct a new tracker each time.
 * newInstance takes a Context directly.
 */
package ru.pelnorel.android.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRouterFactory implements Factory {
  private final Provider<Context> contextProvider;

  public AppRouterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public FirebaseAnalyticsTracker createAppRouter() {
    return newInstance(contextProvider.get());
  }

  public static AppRouterFactory create(Provider<Context> contextProvider) {
    return new AppRouterFactory(contextProvider);
  }

  public static FirebaseAnalyticsTracker newInstance(Context context) {
    return new FirebaseAnalyticsTracker(context);
  }

  @Override
  public Object get() {
    return createAppRouter();
  }
}
