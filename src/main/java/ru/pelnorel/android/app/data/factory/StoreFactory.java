/*
 * Supplies ProductConverter objects through Dagger's Factory interface: get() calls
 * provideInstance(), which calls newProductConverter(), so each call builds a new converter while
 * create() shares one factory.
 */
package ru.pelnorel.android.app.data.factory;

import dagger.internal.Factory;

public final class StoreFactory implements Factory<ProductConverter> {
  @Override public ProductConverter get() {
    return provideInstance();
  }

  public ProductConverter provideInstance() {
    return newProductConverter();
  }

  public static StoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProductConverter newProductConverter() {
    return new ProductConverter();
  }

  /**
   * The JVM initializes this holder on create()'s first read of INSTANCE, so the factory is built
   * lazily and only once.
   */
  private static final class InstanceHolder {
    private static final StoreFactory INSTANCE = new StoreFactory();
  }
}
