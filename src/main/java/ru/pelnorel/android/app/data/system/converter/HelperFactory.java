/*
 * Produces a new CountrySectionConverter on every get(), createInstance() or newInstance() call,
 * and getInstance() returns a single shared HelperFactory.
 */
package ru.pelnorel.android.app.data.system.converter;

import dagger.internal.Factory;

public final class HelperFactory implements Factory<CountrySectionConverter> {
  @Override
  public CountrySectionConverter get() {
    return createInstance();
  }

  public CountrySectionConverter createInstance() {
    return newInstance();
  }

  public static HelperFactory getInstance() {
    return HelperFactory.SingletonHolder.INSTANCE;
  }

  public static CountrySectionConverter newInstance() {
    return new CountrySectionConverter();
  }

  /**
   * Initialized on the first getInstance() call, so INSTANCE exists only once.
   */
  private static final class SingletonHolder {
    private static final HelperFactory INSTANCE = new HelperFactory();
  }
}
