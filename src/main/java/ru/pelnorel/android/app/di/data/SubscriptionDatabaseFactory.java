/*
 * Supplies SubscriptionTypeDatabase from DatabaseModule.provideSubscriptionTypeDatabase, given a
 * Context pulled from contextProvider. Nothing is cached here, so every get() means another
 * Context lookup and module call. A null database from the module raises NullPointerException
 * rather than being injected.
 */
package ru.pelnorel.android.app.di.data;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.pelnorel.android.app.data.system.database.SubscriptionTypeDatabase;

public final class SubscriptionDatabaseFactory implements Factory<SubscriptionTypeDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public SubscriptionDatabaseFactory(
      DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SubscriptionTypeDatabase get() {
    return proxyProvideSubscriptionDatabase(module, contextProvider.get());
  }

  public static SubscriptionDatabaseFactory create(
      DatabaseModule module,
      Provider<Context> contextProvider) {
    return new SubscriptionDatabaseFactory(module, contextProvider);
  }

  /**
   * Used by get(); also callable directly with a Context, bypassing the Provider.
   */
  public static SubscriptionTypeDatabase proxyProvideSubscriptionDatabase(
      DatabaseModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideSubscriptionTypeDatabase(context));
  }
}
