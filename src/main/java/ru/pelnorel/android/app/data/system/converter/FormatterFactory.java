/*
 * Hands out a new ContactMapper from get(), createInstance() and newInstance(), since all three
 * end in the no-argument constructor, while getInstance() returns one shared factory.
 */
package ru.pelnorel.android.app.data.system.converter;

import dagger.internal.Factory;

public final class FormatterFactory implements Factory<ContactMapper> {
  @Override
  public ContactMapper get() {
    return createInstance();
  }

  public ContactMapper createInstance() {
    return newInstance();
  }

  public static FormatterFactory getInstance() {
    return FormatterFactory.SingletonHolder.INSTANCE;
  }

  public static ContactMapper newInstance() {
    return new ContactMapper();
  }

  private static final class SingletonHolder {
    private static final FormatterFactory INSTANCE = new FormatterFactory();
  }
}
