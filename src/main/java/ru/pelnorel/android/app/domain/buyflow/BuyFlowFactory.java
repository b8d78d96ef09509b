/*
 * Supplies BuyFlowInteractor objects through Dagger's Factory interface. The constructor stores
 * eleven javax.inject Providers; each get() call asks every provider for one value and passes the
 * values to the instance-level static create, which calls the BuyFlowInteractor constructor. The
 * provider-level static create only wraps this class's constructor. The factory keeps no instance
 * of its own, so each get() returns a new BuyFlowInteractor. Whether the dependencies are shared
 * between those interactors depends on the providers passed in.
 */
package ru.pelnorel.android.app.domain.buyflow;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.domain.RegionInteractor;
import ru.pelnorel.android.app.domain.UserInteractor;
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor;
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor;
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor;
import ru.pelnorel.android.app.domain.buyflow.rates.RatesInteractor;
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor;
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor;
import ru.pelnorel.android.app.domain.settings.TravellersInteractor;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataValidator;

public final class BuyFlowFactory implements Factory<BuyFlowInteractor> {
  private final Provider<UserInteractor> session;

  /**
   * Despite the field name, this supplies the PromoCodeInteractor, which becomes the second
   * constructor argument; the fields are matched to arguments by position and type, not by name.
   */
  private final Provider<PromoCodeInteractor> rates;

  /**
   * A boxed flag: get() unboxes it into the boolean parameter of the instance-level create, so a
   * null from this provider throws NullPointerException before any interactor is built.
   */
  private final Provider<Boolean> agreed;

  private final Provider<AgeGroupInteractor> store;

  private final Provider<IncompletePolicyInteractor> policy;

  private final Provider<PaymentProcessor> payment;

  private final Provider<TravellersInteractor> offer;

  private final Provider<PersonalDataValidator> personalData;

  private final Provider<RatesInteractor> checkout;

  private final Provider<AnalyticsInteractor> account;

  private final Provider<RegionInteractor> settings;

  public BuyFlowFactory(Provider<UserInteractor> sessionProvider,
      Provider<PromoCodeInteractor> ratesProvider, Provider<Boolean> agreedProvider,
      Provider<AgeGroupInteractor> storeProvider,
      Provider<IncompletePolicyInteractor> policyProvider, Provider<PaymentProcessor> paymentProvider,
      Provider<TravellersInteractor> offerProvider, Provider<PersonalDataValidator> personalDataProvider,
      Provider<RatesInteractor> checkoutProvider, Provider<AnalyticsInteractor> accountProvider,
      Provider<RegionInteractor> settingsProvider) {
    // The constructor only stores the providers and calls none of them, so building the factory
    // resolves nothing; a null provider shows up only later, as a NullPointerException inside
    // get().
    this.session = sessionProvider;
    this.rates = ratesProvider;
    this.agreed = agreedProvider;
    this.store = storeProvider;
    this.policy = policyProvider;
    this.payment = paymentProvider;
    this.offer = offerProvider;
    this.personalData = personalDataProvider;
    this.checkout = checkoutProvider;
    this.account = accountProvider;
    this.settings = settingsProvider;
  }

  @Override
  public BuyFlowInteractor get() {
    // Each provider is called exactly once per get(), left to right in argument order, so any side
    // effects of the providers run in that order. If one of them throws, the later providers are
    // not called and no interactor is created.
    return create(session.get(), rates.get(), agreed.get(), store.get(), policy.get(), payment.get(), offer.get(), personalData.get(), checkout.get(), account.get(), settings.get());
  }

  /**
   * A static alternative to the constructor that does the same work: it copies no values and
   * checks nothing.
   */
  public static BuyFlowFactory create(Provider<UserInteractor> sessionProvider,
      Provider<PromoCodeInteractor> ratesProvider, Provider<Boolean> agreedProvider,
      Provider<AgeGroupInteractor> storeProvider,
      Provider<IncompletePolicyInteractor> policyProvider, Provider<PaymentProcessor> paymentProvider,
      Provider<TravellersInteractor> offerProvider, Provider<PersonalDataValidator> personalDataProvider,
      Provider<RatesInteractor> checkoutProvider, Provider<AnalyticsInteractor> accountProvider,
      Provider<RegionInteractor> settingsProvider) {
    return new BuyFlowFactory(sessionProvider, ratesProvider, agreedProvider, storeProvider, policyProvider, paymentProvider, offerProvider, personalDataProvider, checkoutProvider, accountProvider, settingsProvider);
  }

  /**
   * Builds the interactor from ready instances without touching any Provider. Arguments go to the
   * BuyFlowInteractor constructor strictly by position, so a change to that constructor's
   * parameter order must be matched here and in get().
   */
  public static BuyFlowInteractor create(UserInteractor session, PromoCodeInteractor rates,
      boolean agreed, AgeGroupInteractor store, IncompletePolicyInteractor policy,
      PaymentProcessor payment, TravellersInteractor offer, PersonalDataValidator personalData,
      RatesInteractor checkout, AnalyticsInteractor account, RegionInteractor settings) {
    return new BuyFlowInteractor(session, rates, agreed, store, policy, payment, offer, personalData, checkout, account, settings);
  }
}
