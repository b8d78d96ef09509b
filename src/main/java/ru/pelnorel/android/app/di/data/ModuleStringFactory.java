/*
 * Supplies a String taken from AppConfigModule.appVersion with no other dependencies. Each get()
 * call asks the module again, and a null return throws NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleStringFactory implements Factory<String> {
  private final AppConfigModule module;

  public ModuleStringFactory(AppConfigModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return proxyProvideModuleString(module);
  }

  public static ModuleStringFactory create(AppConfigModule module) {
    return new ModuleStringFactory(module);
  }

  public static String proxyProvideModuleString(AppConfigModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.appVersion());
  }
}
