/*
 * Supplies ContactConverter objects through Dagger's Factory interface: get() runs
 * provideInstance(), which calls newContactConverter(), so each call makes a new converter while
 * create() reuses one factory.
 */
package ru.pelnorel.android.app.data.factory;

import dagger.internal.Factory;

public final class SessionFactory implements Factory<ContactConverter> {

  @Override public ContactConverter get() {
    return provideInstance();
  }

  public ContactConverter provideInstance() {
    return newContactConverter();
  }

  public static SessionFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ContactConverter newContactConverter() {
    return new ContactConverter();
  }

  /**
   * INSTANCE is created once, when create() first accesses this holder and the JVM initializes the
   * class.
   */
  private static final class InstanceHolder {
    private static final SessionFactory INSTANCE = new SessionFactory();
  }
}
