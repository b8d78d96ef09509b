/*
 * Builds a UserInteractor from five dependencies: the user and credentials repositories, the
 * analytics interactor, a phone formatter and the libphonenumber PhoneNumberUtil. Each get()
 * resolves every Provider and calls provideFor, which constructs a new UserInteractor. Unlike the
 * module-based factories in the prolong package, it applies no null check. The static provideFor
 * can also be called directly when the dependencies are already at hand.
 */
package ru.pelnorel.android.app.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.CredentialsRepository;
import ru.pelnorel.android.app.data.repository.UserRepository;
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneFormatter;

public final class CheckoutFactory implements Factory {
    private final Provider<CredentialsRepository> credentialsRepository;
    private final Provider<UserRepository> userRepository;
    private final Provider<AnalyticsInteractor> analyticsInteractor;
    private final Provider<PhoneFormatter> phoneFormatter;
    private final Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneNumberUtil;

    /**
     * The parameters take userRepository before credentialsRepository, although the fields are
     * declared the other way round. get(), create and provideFor all follow this parameter order,
     * which matches the UserInteractor constructor, so keep that order when adding a dependency.
     */
    public CheckoutFactory(Provider<UserRepository> userRepository,
                           Provider<CredentialsRepository> credentialsRepository,
                           Provider<AnalyticsInteractor> analyticsInteractor,
                           Provider<PhoneFormatter> phoneFormatter,
                           Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneNumberUtil) {
        this.userRepository = userRepository;
        this.credentialsRepository = credentialsRepository;
        this.analyticsInteractor = analyticsInteractor;
        this.phoneFormatter = phoneFormatter;
        this.phoneNumberUtil = phoneNumberUtil;
    }

    @Override
    public UserInteractor get() {
        // Providers are resolved in argument order on every call, so a provider that builds a new
        // object yields a fresh one each time.
        return provideFor(userRepository.get(), credentialsRepository.get(),
                analyticsInteractor.get(), phoneFormatter.get(), phoneNumberUtil.get());
    }

    public static CheckoutFactory create(Provider<UserRepository> userRepository,
                                         Provider<CredentialsRepository> credentialsRepository,
                                         Provider<AnalyticsInteractor> analyticsInteractor,
                                         Provider<PhoneFormatter> phoneFormatter,
                                         Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneNumberUtil) {
        return new CheckoutFactory(userRepository, credentialsRepository,
                analyticsInteractor, phoneFormatter, phoneNumberUtil);
    }

    public static UserInteractor provideFor(UserRepository userRepository,
                                            CredentialsRepository credentialsRepository,
                                            AnalyticsInteractor analyticsInteractor,
                                            PhoneFormatter phoneFormatter,
                                            com.google.i18n.phonenumbers.PhoneNumberUtil phoneNumberUtil) {
        // A constructor call never yields null, so no precondition check follows.
        return new UserInteractor(userRepository, credentialsRepository,
                analyticsInteractor, phoneFormatter, phoneNumberUtil);
    }
}
