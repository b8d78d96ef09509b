/*
 * Returns a new PaymentGateway from get(), createInstance() or newInstance(), since each reaches
 * the no-argument constructor, and getInstance() returns one shared ValidatorFactory.
 */
package ru.pelnorel.android.app.data.system.converter;

import dagger.internal.Factory;

public final class ValidatorFactory implements Factory<PaymentGateway> {
  @Override
  public PaymentGateway get() {
    return createInstance();
  }

  public PaymentGateway createInstance() {
    return newInstance();
  }

  public static ValidatorFactory getInstance() {
    return ValidatorFactory.SingletonHolder.INSTANCE;
  }

  public static PaymentGateway newInstance() {
    return new PaymentGateway();
  }

  private static final class SingletonHolder {
    private static final ValidatorFactory INSTANCE = new ValidatorFactory();
  }
}
