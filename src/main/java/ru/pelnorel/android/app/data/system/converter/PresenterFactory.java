/*
 * Builds DatedItemMapper objects, each wrapping a DateRangeFormatter taken from an injected
 * Provider. There is no shared instance, because the factory needs its provider from create() or
 * the constructor.
 */
package ru.pelnorel.android.app.data.system.converter;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter;

public final class PresenterFactory implements Factory<DatedItemMapper> {
  private final Provider<DateRangeFormatter> presenterProvider;

  public PresenterFactory(Provider<DateRangeFormatter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public DatedItemMapper get() {
    return createInstance();
  }

  /**
   * presenterProvider.get() runs again on every call, so whether two mappers share a formatter
   * depends on what the provider returns.
   */
  public DatedItemMapper createInstance() {
    return newInstance(presenterProvider.get());
  }

  public static PresenterFactory create(Provider<DateRangeFormatter> presenterProvider) {
    return new PresenterFactory(presenterProvider);
  }

  public static DatedItemMapper newInstance(DateRangeFormatter presenter) {
    return new DatedItemMapper(presenter);
  }
}
