/*
 * Builds an InsuranceConverter around an OptionConverter. get() runs the instance create(), which
 * asks the stored provider for one OptionConverter and passes it to the static
 * newInsuranceConverter(). Nothing is cached, so every get() queries the provider again and
 * returns a new converter.
 */
package ru.pelnorel.android.app.data.factory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProfileFactory implements Factory<InsuranceConverter> {
    private final Provider<OptionConverter> converterProvider;

    public ProfileFactory(Provider<OptionConverter> converterProvider) {
        this.converterProvider = converterProvider;
    }

    @Override public InsuranceConverter get() {
        return create();
    }

    public InsuranceConverter create() {
        return newInsuranceConverter(converterProvider.get());
    }

    /**
     * Unlike the dependency-free factories, this returns a new factory on each call rather than a
     * shared one, because each factory keeps its own provider.
     */
    public static ProfileFactory create(Provider<OptionConverter> provider) {
        return new ProfileFactory(provider);
    }

    public static InsuranceConverter newInsuranceConverter(
            OptionConverter converter) {
        return new InsuranceConverter(converter);
    }
}
