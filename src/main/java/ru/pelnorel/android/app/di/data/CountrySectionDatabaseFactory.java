/*
 * Supplies CountrySectionDatabase by resolving a Context and passing it to
 * DatabaseModule.provideCountrySectionDatabase. Nothing is stored between calls, so each get()
 * calls the module again. Whether callers share one database depends on the module method or on
 * scoping outside this class.
 */
package ru.pelnorel.android.app.di.data;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.pelnorel.android.app.data.system.database.CountrySectionDatabase;

public final class CountrySectionDatabaseFactory implements Factory<CountrySectionDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public CountrySectionDatabaseFactory(
      DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CountrySectionDatabase get() {
    return proxyProvideCountrySectionDatabase(module, contextProvider.get());
  }

  public static CountrySectionDatabaseFactory create(
      DatabaseModule module,
      Provider<Context> contextProvider) {
    return new CountrySectionDatabaseFactory(module, contextProvider);
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  public static CountrySectionDatabase proxyProvideCountrySectionDatabase(
      DatabaseModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideCountrySectionDatabase(context));
  }
}
