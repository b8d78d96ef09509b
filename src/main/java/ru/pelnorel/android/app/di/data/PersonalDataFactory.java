/*
 * Supplies PersonalDataValidator from PresenterModule.providePersonalDataPresenter, which needs
 * four inputs: a PhoneNumberUtil, an AgeGroupInteractor, an ErrorHandler and a LocaleManager.
 * get() resolves each through its Provider in the module's parameter order, then null-checks only
 * the returned validator. Each call repeats all four lookups and the module call, so this factory
 * holds no validator between requests.
 */
package ru.pelnorel.android.app.di.data;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.pelnorel.android.app.data.system.LocaleManager;
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataValidator;
import ru.pelnorel.android.app.presentation.global.ErrorHandler;

public final class PersonalDataFactory implements Factory<PersonalDataValidator> {
  private final PresenterModule module;

  /**
   * Same type that PhoneUtilFactory produces from PresenterModule. Which Provider is used here is
   * decided by whoever builds this factory.
   */
  private final Provider<PhoneNumberUtil> phoneUtilProvider;

  private final Provider<AgeGroupInteractor> buyflowProvider;

  private final Provider<ErrorHandler> globalProvider;

  private final Provider<LocaleManager> systemProvider;

  public PersonalDataFactory(
      PresenterModule module,
      Provider<PhoneNumberUtil> phoneUtilProvider,
      Provider<AgeGroupInteractor> buyflowProvider,
      Provider<ErrorHandler> globalProvider,
      Provider<LocaleManager> systemProvider) {
    this.module = module;
    this.phoneUtilProvider = phoneUtilProvider;
    this.buyflowProvider = buyflowProvider;
    this.globalProvider = globalProvider;
    this.systemProvider = systemProvider;
  }

  @Override
  public PersonalDataValidator get() {
    // Arguments are evaluated left to right, so if an earlier provider throws, the later ones
    // never run and no validator is built.
    return proxyProvidePersonalData(module, phoneUtilProvider.get(), buyflowProvider.get(), globalProvider.get(), systemProvider.get());
  }

  public static PersonalDataFactory create(
      PresenterModule module,
      Provider<PhoneNumberUtil> phoneUtilProvider,
      Provider<AgeGroupInteractor> buyflowProvider,
      Provider<ErrorHandler> globalProvider,
      Provider<LocaleManager> systemProvider) {
    return new PersonalDataFactory(module, phoneUtilProvider, buyflowProvider, globalProvider, systemProvider);
  }

  public static PersonalDataValidator proxyProvidePersonalData(
      PresenterModule instance, PhoneNumberUtil phoneUtil, AgeGroupInteractor ageGroupInteractor, ErrorHandler errorHandler, LocaleManager localeManager) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePersonalDataPresenter(phoneUtil, ageGroupInteractor, errorHandler, localeManager));
  }
}
