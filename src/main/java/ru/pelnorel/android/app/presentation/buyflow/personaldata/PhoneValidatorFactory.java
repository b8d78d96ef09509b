/*
 * Dagger factory that builds a PhoneFormatter around a PhoneNumberUtil taken from an injected
 * provider, creating a new formatter on every get().
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PhoneValidatorFactory implements Factory<PhoneFormatter> {
  /**
   * Held unresolved: nothing is read from it until createValidator runs.
   */
  private final Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneNumberUtilProvider;

  public PhoneValidatorFactory(Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneNumberUtilProvider) {
    this.phoneNumberUtilProvider = phoneNumberUtilProvider;
  }

  @Override
  public PhoneFormatter get() {
    return createValidator();
  }

  public PhoneFormatter createValidator() {
    // The provider is asked on every call. Whether formatters share one PhoneNumberUtil instance depends on
    // how that provider is bound.
    return newValidator(phoneNumberUtilProvider.get());
  }

  public static PhoneValidatorFactory create(Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneNumberUtilProvider) {
    return new PhoneValidatorFactory(phoneNumberUtilProvider);
  }

  /**
   * Static path that skips the provider, for callers that already hold a PhoneNumberUtil.
   */
  public static PhoneFormatter newValidator(com.google.i18n.phonenumbers.PhoneNumberUtil phoneNumberUtil) {
    return new PhoneFormatter(phoneNumberUtil);
  }
}
