/*
 * Supplies AgeGroupDatabase from DatabaseModule. get() resolves a Context, then asks the module to
 * build the database from it, and Dagger's check turns a null result into a NullPointerException.
 * The other database factories in this package follow the same shape with a different module
 * method.
 */
package ru.pelnorel.android.app.di.data;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.pelnorel.android.app.data.system.database.AgeGroupDatabase;

public final class AgeGroupDatabaseFactory implements Factory<AgeGroupDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public AgeGroupDatabaseFactory(
      DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AgeGroupDatabase get() {
    return proxyProvideAgeGroupDatabase(module, contextProvider.get());
  }

  public static AgeGroupDatabaseFactory create(
      DatabaseModule module,
      Provider<Context> contextProvider) {
    return new AgeGroupDatabaseFactory(module, contextProvider);
  }

  /**
   * Callers with a Context at hand can use this directly and skip contextProvider.
   */
  public static AgeGroupDatabase proxyProvideAgeGroupDatabase(
      DatabaseModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideAgeGroupDatabase(context));
  }
}
