/*
 * Supplies a String that AppConfigModule.displayDensity computes from the provided Context. The
 * Context is fetched on every get() call, and a null result throws NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextStringFactory implements Factory<String> {
  private final AppConfigModule module;

  private final Provider<Context> contextProvider;

  public ContextStringFactory(AppConfigModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return proxyProvideStringFromContext(module, contextProvider.get());
  }

  public static ContextStringFactory create(AppConfigModule module,
      Provider<Context> contextProvider) {
    return new ContextStringFactory(module, contextProvider);
  }

  /**
   * Static entry point for callers that already hold the module and the Context; get() routes
   * through it.
   */
  public static String proxyProvideStringFromContext(AppConfigModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.displayDensity(context));
  }
}
