/*
 * Supplies a String from AppConfigModule.osRelease, which needs no inputs. get() calls the module
 * every time, and checkNotNullFromProvides throws NullPointerException if the module returns null.
 */
package ru.pelnorel.android.app.di.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleStringFactoryNoArgs implements Factory<String> {
  private final AppConfigModule module;

  public ModuleStringFactoryNoArgs(AppConfigModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return proxyProvideModuleString(module);
  }

  public static ModuleStringFactoryNoArgs create(AppConfigModule module) {
    return new ModuleStringFactoryNoArgs(module);
  }

  public static String proxyProvideModuleString(AppConfigModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.osRelease());
  }
}
