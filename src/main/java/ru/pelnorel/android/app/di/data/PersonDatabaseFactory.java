/*
 * Supplies a PersonDatabase from DatabaseModule.providePersonDatabase, given the Context from its
 * provider. Each get() call reads the Context again and calls the module again, so this class
 * holds no instance of its own. A null database throws NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.pelnorel.android.app.data.system.database.PersonDatabase;

public final class PersonDatabaseFactory implements Factory<PersonDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public PersonDatabaseFactory(DatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PersonDatabase get() {
    return proxyProvidePersonDatabase(module, contextProvider.get());
  }

  public static PersonDatabaseFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new PersonDatabaseFactory(module, contextProvider);
  }

  /**
   * Static path that get() delegates to; callers holding a module and a Context can use it
   * directly without a factory instance.
   */
  public static PersonDatabase proxyProvidePersonDatabase(DatabaseModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePersonDatabase(context));
  }
}
