/*
 * Supplies a String that AppConfigModule.provideClientId produces from a ClientIdStorage, which
 * its provider supplies again on every get() call. Several factories in this package bind a plain
 * String, so the component's wiring, not this class, decides which of them fills a given String
 * slot.
 */
package ru.pelnorel.android.app.di.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.pelnorel.android.app.data.system.ClientIdStorage;

public final class ModuleStringFactoryFromSystem implements Factory<String> {
  private final AppConfigModule module;

  private final Provider<ClientIdStorage> clientIdStorageProvider;

  public ModuleStringFactoryFromSystem(AppConfigModule module,
      Provider<ClientIdStorage> clientIdStorageProvider) {
    this.module = module;
    this.clientIdStorageProvider = clientIdStorageProvider;
  }

  @Override
  public String get() {
    return proxyProvideStringFromSystem(module, clientIdStorageProvider.get());
  }

  public static ModuleStringFactoryFromSystem create(AppConfigModule module,
      Provider<ClientIdStorage> clientIdStorageProvider) {
    return new ModuleStringFactoryFromSystem(module, clientIdStorageProvider);
  }

  public static String proxyProvideStringFromSystem(AppConfigModule instance,
      ClientIdStorage clientIdStorage) {
    // A null from provideClientId becomes a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideClientId(clientIdStorage));
  }
}
