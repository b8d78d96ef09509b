/*
 * Supplies PhoneNumberUtil, the first input of PersonalDataFactory, by calling
 * PresenterModule.providePhoneNumberUtil with no arguments on each get(). The factory keeps
 * nothing between calls, and a null return is turned into a NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PhoneUtilFactory implements Factory<PhoneNumberUtil> {
  private final PresenterModule module;

  public PhoneUtilFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public PhoneNumberUtil get() {
    return proxyProvidePhoneUtil(module);
  }

  public static PhoneUtilFactory create(PresenterModule module) {
    return new PhoneUtilFactory(module);
  }

  public static PhoneNumberUtil proxyProvidePhoneUtil(PresenterModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePhoneNumberUtil());
  }
}
