/*
 * Supplies a PolicyDatabase from DatabaseModule.providePolicyDatabase, given the Context from its
 * provider. Each get() call reads the Context again and calls the module again, so this class
 * holds no instance of its own. A null database throws NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.pelnorel.android.app.data.system.database.PolicyDatabase;

public final class PolicyDatabaseFactory implements Factory<PolicyDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public PolicyDatabaseFactory(DatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PolicyDatabase get() {
    return proxyProvidePolicyDatabase(module, contextProvider.get());
  }

  public static PolicyDatabaseFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new PolicyDatabaseFactory(module, contextProvider);
  }

  /**
   * Static path that get() delegates to; callers holding a module and a Context can use it
   * directly without a factory instance.
   */
  public static PolicyDatabase proxyProvidePolicyDatabase(DatabaseModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePolicyDatabase(context));
  }
}
