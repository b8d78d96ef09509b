/*
 * Supplies ListItemConverter objects through Dagger's Factory interface: get() runs
 * provideInstance(), which calls the static newListItemConverter(), so each call builds a new
 * converter while create() hands back one shared factory.
 */
package ru.pelnorel.android.app.data.factory;

import dagger.internal.Factory;

public final class ClientFactory implements Factory<ListItemConverter> {

  @Override public ListItemConverter get() {
    return provideInstance();
  }

  public ListItemConverter provideInstance() {
    return newListItemConverter();
  }

  public static ClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ListItemConverter newListItemConverter() {
    return new ListItemConverter();
  }

  /**
   * The JVM initializes this holder class only when create() first touches INSTANCE, so the single
   * factory is built lazily and once.
   */
  private static final class InstanceHolder {
    private static final ClientFactory INSTANCE = new ClientFactory();
  }
}
