/*
 * Supplies AnalyticsKeys by calling DataModule.provideSessionStorage with no inputs. Each get()
 * calls the module again, and a null return is turned into a NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.pelnorel.android.app.a.AnalyticsKeys;

public final class AppConfigFactory implements Factory<AnalyticsKeys> {
  private final DataModule module;

  public AppConfigFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsKeys get() {
    return proxyProvideAppConfig(module);
  }

  public static AppConfigFactory create(DataModule module) {
    return new AppConfigFactory(module);
  }

  public static AnalyticsKeys proxyProvideAppConfig(DataModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideSessionStorage());
  }
}
