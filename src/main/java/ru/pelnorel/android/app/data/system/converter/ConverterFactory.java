/*
 * Supplies AgeGroupConverter objects through Dagger's Factory interface, and getInstance() gives
 * every caller the one shared ConverterFactory.
 */
package ru.pelnorel.android.app.data.system.converter;

import dagger.internal.Factory;

/**
 * Stateless factory; each get() returns a new AgeGroupConverter, never a cached one.
 */
public final class ConverterFactory implements Factory<AgeGroupConverter> {
  @Override
  public AgeGroupConverter get() {
    return createInstance();
  }

  public AgeGroupConverter createInstance() {
    return newInstance();
  }

  public static ConverterFactory getInstance() {
    return ConverterFactory.SingletonHolder.INSTANCE;
  }

  public static AgeGroupConverter newInstance() {
    return new AgeGroupConverter();
  }

  /**
   * The JVM initializes this holder class once, on the first getInstance() call, so INSTANCE is
   * built lazily and only once.
   */
  private static final class SingletonHolder {
    private static final ConverterFactory INSTANCE = new ConverterFactory();
  }
}
