/*
 * Yields a new PolicyMapper from get(), createInstance() or newInstance(), all ending in the
 * no-argument constructor, and getInstance() returns the one shared MapperFactory.
 */
package ru.pelnorel.android.app.data.system.converter;

import dagger.internal.Factory;

public final class MapperFactory implements Factory<PolicyMapper> {
  @Override
  public PolicyMapper get() {
    return createInstance();
  }

  public PolicyMapper createInstance() {
    return newInstance();
  }

  public static MapperFactory getInstance() {
    return MapperFactory.SingletonHolder.INSTANCE;
  }

  public static PolicyMapper newInstance() {
    return new PolicyMapper();
  }

  private static final class SingletonHolder {
    private static final MapperFactory INSTANCE = new MapperFactory();
  }
}
