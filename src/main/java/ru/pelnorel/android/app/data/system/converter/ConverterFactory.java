package ru.pelnorel.android.app.data.system.converter;

import dagger.internal.Factory;

/**
 * Stateless factory; each get() returns a new Converter, never a cached one.
 */
public final class ConverterFactory implements Factory<Converter> {
  @Override
  public Converter get() {
    return createInstance();
  }

  public Converter createInstance() {
    return newInstance();
  }

  public static ConverterFactory getInstance() {
    return ConverterFactory.SingletonHolder.INSTANCE;
  }

  public static Converter newInstance() {
    return new Converter();
  }

  private static final class SingletonHolder {
    /**
     * Created on the first getInstance() call, with JVM class initialization making that
     * thread-safe.
     */
    private static final ConverterFactory INSTANCE = new ConverterFactory();
  }
}
