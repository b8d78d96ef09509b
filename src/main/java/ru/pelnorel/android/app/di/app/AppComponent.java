/*
 * Builds the app's object graph with Dagger's runtime helpers. AppComponent holds app-wide
 * providers made from one Context. MainComponentImpl adds network, storage, database and
 * interactor providers tied to an appId, and the nested classes build the presenters for single
 * screens and flows. Construction runs from AppComponent.builder() through nested builders or
 * factory methods into constructors whose initialize methods fill Provider fields in dependency
 * order; presenter and inject methods then read those providers. Providers wrapped in
 * DoubleCheck.provider give one instance per owning component object, while bare factories and the
 * create* helpers make a new object on every call. Each child keeps references to its parents, so
 * parent-scoped objects such as the app-wide ScreenRouter, SettingsState and PaymentInteractor are
 * shared down the tree.
 */
package ru.pelnorel.android.app.di.app;

import android.app.DownloadManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.pelnorel.android.app.analytics.Analytics;
import ru.pelnorel.android.app.analytics.AnalyticsActivityCallbacks;
import ru.pelnorel.android.app.data.api.AppApi;
import ru.pelnorel.android.app.data.api.BuyFlowApi;
import ru.pelnorel.android.app.data.api.ConfigApi;
import ru.pelnorel.android.app.data.api.MainApi;
import ru.pelnorel.android.app.data.api.PaymentApi;
import ru.pelnorel.android.app.data.api.PaymentGatewayApi;
import ru.pelnorel.android.app.data.api.PolicyApi;
import ru.pelnorel.android.app.data.api.TravellerApi;
import ru.pelnorel.android.app.data.network.interceptor.AuthInterceptor;
import ru.pelnorel.android.app.data.api.interceptor.ClientHeaderInterceptor;
import ru.pelnorel.android.app.data.api.interceptor.ClientHeaderInterceptor_Factory;
import ru.pelnorel.android.app.data.api.interceptor.ConnectivityInterceptor;
import ru.pelnorel.android.app.data.api.interceptor.ConnectivityInterceptor_Factory;
import ru.pelnorel.android.app.data.api.interceptor.HeadersInterceptor;
import ru.pelnorel.android.app.data.api.interceptor.LanguageInterceptor;
import ru.pelnorel.android.app.data.api.interceptor.LanguageInterceptor_Factory;
import ru.pelnorel.android.app.data.api.interceptor.PaymentAuthInterceptor;
import ru.pelnorel.android.app.data.api.interceptor.PaymentAuthInterceptor_Factory;
import ru.pelnorel.android.app.data.api.interceptor.UnauthorizedInterceptor;
import ru.pelnorel.android.app.data.api.interceptor.UnauthorizedInterceptor_Factory;
import ru.pelnorel.android.app.data.mapper.AgeGroupResponseMapper_Factory;
import ru.pelnorel.android.app.data.mapper.BuyFlowRequestMapper;
import ru.pelnorel.android.app.data.mapper.BuyFlowRequestMapper_Factory;
import ru.pelnorel.android.app.data.mapper.ConfigMapper;
import ru.pelnorel.android.app.data.mapper.ConfigMapper_Factory;
import ru.pelnorel.android.app.data.mapper.PaymentResponseMapper_Factory;
import ru.pelnorel.android.app.data.mapper.PriceMapper_Factory;
import ru.pelnorel.android.app.data.repository.AgeGroupRepository;
import ru.pelnorel.android.app.data.repository.AgeGroupRepository_Factory;
import ru.pelnorel.android.app.data.repository.AppRepository;
import ru.pelnorel.android.app.data.repository.AppRepository_Factory;
import ru.pelnorel.android.app.data.repository.AuthRepository;
import ru.pelnorel.android.app.data.repository.AuthRepository_Factory;
import ru.pelnorel.android.app.data.repository.ConfigRepository;
import ru.pelnorel.android.app.data.repository.ConfigRepository_Factory;
import ru.pelnorel.android.app.data.repository.CountryRepository;
import ru.pelnorel.android.app.data.repository.CountryRepository_Factory;
import ru.pelnorel.android.app.data.repository.CountrySectionRepository;
import ru.pelnorel.android.app.data.repository.CountrySectionRepository_Factory;
import ru.pelnorel.android.app.data.repository.DocumentRepository;
import ru.pelnorel.android.app.data.repository.LocalCardRepository;
import ru.pelnorel.android.app.data.repository.LocalCardRepository_Factory;
import ru.pelnorel.android.app.data.repository.MedicalDataRepository;
import ru.pelnorel.android.app.data.repository.OnlineCallRepository;
import ru.pelnorel.android.app.data.repository.PaymentMethodRepository;
import ru.pelnorel.android.app.data.repository.PaymentMethodRepository_Factory;
import ru.pelnorel.android.app.data.repository.PaymentRepository;
import ru.pelnorel.android.app.data.repository.PaymentRepository_Factory;
import ru.pelnorel.android.app.data.repository.PolicyRepository;
import ru.pelnorel.android.app.data.repository.PolicyRepository_Factory;
import ru.pelnorel.android.app.data.repository.PreferencesRepository;
import ru.pelnorel.android.app.data.repository.PreferencesRepository_Factory;
import ru.pelnorel.android.app.data.repository.PriceRepository;
import ru.pelnorel.android.app.data.repository.PriceRepository_Factory;
import ru.pelnorel.android.app.data.repository.RegionRepository;
import ru.pelnorel.android.app.data.repository.SessionRepository;
import ru.pelnorel.android.app.data.repository.SessionRepository_Factory;
import ru.pelnorel.android.app.data.repository.SpecialOfferRepository;
import ru.pelnorel.android.app.data.repository.SpecialOfferRepository_Factory;
import ru.pelnorel.android.app.data.repository.SubscriptionRepository;
import ru.pelnorel.android.app.data.repository.SubscriptionRepository_Factory;
import ru.pelnorel.android.app.data.repository.TravellerRepository;
import ru.pelnorel.android.app.data.repository.TravellerRepository_Factory;
import ru.pelnorel.android.app.data.repository.UserRepository;
import ru.pelnorel.android.app.data.repository.UserRepository_Factory;
import ru.pelnorel.android.app.data.system.AppVersionStorage;
import ru.pelnorel.android.app.data.system.AppVersionStorage_Factory;
import ru.pelnorel.android.app.data.system.ClientStorage;
import ru.pelnorel.android.app.data.system.ClientStorage_Factory;
import ru.pelnorel.android.app.data.system.ConfigStorage;
import ru.pelnorel.android.app.data.system.ConfigStorage_Factory;
import ru.pelnorel.android.app.data.system.CountryStorage;
import ru.pelnorel.android.app.data.system.CountryStorage_Factory;
import ru.pelnorel.android.app.data.system.DeviceIdStorage;
import ru.pelnorel.android.app.data.system.DeviceIdStorage_Factory;
import ru.pelnorel.android.app.data.system.ExternalAppLauncher;
import ru.pelnorel.android.app.data.system.LanguageStorage;
import ru.pelnorel.android.app.data.system.LanguageStorage_Factory;
import ru.pelnorel.android.app.data.system.NetworkState;
import ru.pelnorel.android.app.data.system.NetworkState_Factory;
import ru.pelnorel.android.app.data.system.PaymentSessionStorage;
import ru.pelnorel.android.app.data.system.PaymentSessionStorage_Factory;
import ru.pelnorel.android.app.data.system.PolicyNotificationStorage;
import ru.pelnorel.android.app.data.system.PolicyStorage;
import ru.pelnorel.android.app.data.system.PolicyStorage_Factory;
import ru.pelnorel.android.app.data.system.PreferencesStorage;
import ru.pelnorel.android.app.data.system.PreferencesStorage_Factory;
import ru.pelnorel.android.app.data.system.ResourceManager;
import ru.pelnorel.android.app.data.system.ResourceManager_Factory;
import ru.pelnorel.android.app.data.system.SessionStorage;
import ru.pelnorel.android.app.data.system.SessionStorage_Factory;
import ru.pelnorel.android.app.data.system.SpecialOfferStorage;
import ru.pelnorel.android.app.data.system.SpecialOfferStorage_Factory;
import ru.pelnorel.android.app.data.system.SubscriptionStorage;
import ru.pelnorel.android.app.data.system.SubscriptionStorage_Factory;
import ru.pelnorel.android.app.data.system.WebPaymentHelper;
import ru.pelnorel.android.app.data.system.database.AgeGroupDatabase;
import ru.pelnorel.android.app.data.system.database.CountrySectionDatabase;
import ru.pelnorel.android.app.data.system.database.PaymentMethodDatabase;
import ru.pelnorel.android.app.data.system.database.PersonDatabase;
import ru.pelnorel.android.app.data.system.database.PolicyDatabase;
import ru.pelnorel.android.app.data.system.database.SubscriptionTypeDatabase;
import ru.pelnorel.android.app.data.system.mapper.AgeGroupMapper_Factory;
import ru.pelnorel.android.app.data.system.mapper.CountryMapper_Factory;
import ru.pelnorel.android.app.presentation.prolong.pay.PaymentMethodMapper;
import ru.pelnorel.android.app.data.system.mapper.PaymentMethodMapper_Factory;
import ru.pelnorel.android.app.data.system.mapper.PolicyEntityMapper;
import ru.pelnorel.android.app.data.system.mapper.PolicyEntityMapper_Factory;
import ru.pelnorel.android.app.data.system.mapper.SubscriptionMapper;
import ru.pelnorel.android.app.data.system.mapper.SubscriptionMapper_Factory;
import ru.pelnorel.android.app.data.system.mapper.TravellerMapper;
import ru.pelnorel.android.app.data.system.mapper.TravellerMapper_Factory;
import ru.pelnorel.android.app.di.about.AboutComponent;
import ru.pelnorel.android.app.di.buyflow.BuyFlowComponent;
import ru.pelnorel.android.app.di.buyflow.BuyFlowModule;
import ru.pelnorel.android.app.di.buyflow.BuyFlowModule_ProvideDateLimitsFactory;
import ru.pelnorel.android.app.di.buyflow.BuyFlowModule_ProvidePromoCodeInteractorFactory;
import ru.pelnorel.android.app.di.buyflow.BuyFlowNavigationModule;
import ru.pelnorel.android.app.di.buyflow.BuyFlowNavigationModule_ProvideCiceroneFactory;
import ru.pelnorel.android.app.di.buyflow.BuyFlowNavigationModule_ProvideNavigatorHolderFactory;
import ru.pelnorel.android.app.di.buyflow.BuyFlowNavigationModule_ProvideRouterFactory;
import ru.pelnorel.android.app.di.buyflow.BuyFlowNavigationModule_ProvideStepsFactory;
import ru.pelnorel.android.app.di.buyflow.agegroups.AgeGroupsComponent;
import ru.pelnorel.android.app.di.buyflow.choosecountry.ChooseCountryComponent;
import ru.pelnorel.android.app.di.prolong.date.ChooseDateComponent;
import ru.pelnorel.android.app.di.prolong.pay.internal.PaymentInternalComponent;
import ru.pelnorel.android.app.di.buyflow.personaldata.PersonalDataComponent;
import ru.pelnorel.android.app.di.buyflow.personaldata.payment.ChoosePaymentComponent;
import ru.pelnorel.android.app.di.buyflow.pricechange.PriceChangeComponent;
import ru.pelnorel.android.app.di.buyflow.rate.PromoComponent;
import ru.pelnorel.android.app.di.buyflow.rate.RateComponent;
import ru.pelnorel.android.app.di.buyflow.result.ResultComponent;
import ru.pelnorel.android.app.di.call.online.OnlineCallComponent;
import ru.pelnorel.android.app.di.call.online.OnlineCallModule;
import ru.pelnorel.android.app.di.call.online.OnlineCallModule_ProvideAudioManagerFactory;
import ru.pelnorel.android.app.di.call.online.OnlineCallModule_ProvideWakeLockFactory;
import ru.pelnorel.android.app.di.common.ErrorPanelComponent;
import ru.pelnorel.android.app.di.common.MessagePanelComponent;
import ru.pelnorel.android.app.di.contacts.ContactsComponent;
import ru.pelnorel.android.app.di.documents.LegalDocumentsComponent;
import ru.pelnorel.android.app.di.gratitudes.list.GratitudeListComponent;
import ru.pelnorel.android.app.di.insurance.ConsultationComponent;
import ru.pelnorel.android.app.di.launch.LaunchComponent;
import ru.pelnorel.android.app.di.launch.StartComponent;
import ru.pelnorel.android.app.di.login.LoginComponent;
import ru.pelnorel.android.app.di.login.UnauthorizedComponent;
import ru.pelnorel.android.app.di.login.password.PasswordResetComponent;
import ru.pelnorel.android.app.di.main.AnalyticsModule;
import ru.pelnorel.android.app.di.main.AnalyticsModule_ProvideAnalyticsCallbacksFactory;
import ru.pelnorel.android.app.di.main.AnalyticsModule_ProvideAnalyticsFactory;
import ru.pelnorel.android.app.di.main.ConfigModule;
import ru.pelnorel.android.app.di.main.ConfigModule_ProvideAppVersionFactory;
import ru.pelnorel.android.app.di.main.ConfigModule_ProvideDeviceIdFactory;
import ru.pelnorel.android.app.di.main.ConfigModule_ProvideDeviceModelFactory;
import ru.pelnorel.android.app.di.main.ConfigModule_ProvidePlatformFactory;
import ru.pelnorel.android.app.di.data.DatabaseModule;
import ru.pelnorel.android.app.di.main.DatabaseModule_ProvideAgeGroupDatabaseFactory;
import ru.pelnorel.android.app.di.main.DatabaseModule_ProvideCountrySectionDatabaseFactory;
import ru.pelnorel.android.app.di.main.DatabaseModule_ProvidePaymentMethodDatabaseFactory;
import ru.pelnorel.android.app.di.main.DatabaseModule_ProvidePersonDatabaseFactory;
import ru.pelnorel.android.app.di.main.DatabaseModule_ProvidePolicyDatabaseFactory;
import ru.pelnorel.android.app.di.main.DatabaseModule_ProvideSubscriptionTypeDatabaseFactory;
import ru.pelnorel.android.app.di.data.IntercomModule;
import ru.pelnorel.android.app.di.main.IntercomModule_ProvideIntercomPushClientFactory;
import ru.pelnorel.android.app.di.main.MainComponent;
import ru.pelnorel.android.app.di.data.NetworkModule;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvideAppApiFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvideAuthInterceptorFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvideBuyFlowApiFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvideCallOkHttpClientFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvideConfigApiFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvideGsonFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvideHeadersInterceptorFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvideMainApiFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvideOkHttpClientFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvidePaymentApiFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvidePaymentGatewayApiFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvidePaymentOkHttpClientFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvidePolicyApiFactory;
import ru.pelnorel.android.app.di.main.NetworkModule_ProvideTravellerApiFactory;
import ru.pelnorel.android.app.di.main.NotificationModule;
import ru.pelnorel.android.app.di.main.NotificationModule_ProvideNotificationChannelsFactory;
import ru.pelnorel.android.app.di.main.PersonalDataModule;
import ru.pelnorel.android.app.di.main.PersonalDataModule_ProvideFormValidatorFactory;
import ru.pelnorel.android.app.di.main.PersonalDataModule_ProvidePhoneNumberUtilFactory;
import ru.pelnorel.android.app.di.nonauth.NonAuthComponent;
import ru.pelnorel.android.app.di.onboarding.OnBoardingComponent;
import ru.pelnorel.android.app.di.payment.PaymentComponent;
import ru.pelnorel.android.app.di.paymentcards.DeletePaymentCardComponent;
import ru.pelnorel.android.app.di.paymentcards.PaymentCardsComponent;
import ru.pelnorel.android.app.di.policy.PoliciesComponent;
import ru.pelnorel.android.app.di.policy.detail.DetailPolicyComponent;
import ru.pelnorel.android.app.di.policy.main.MainPoliciesComponent;
import ru.pelnorel.android.app.di.policy.main.SetPasswordComponent;
import ru.pelnorel.android.app.di.prolong.ProlongComponent;
import ru.pelnorel.android.app.di.prolong.ProlongModule;
import ru.pelnorel.android.app.di.prolong.ProlongModule_ProvideDateLimitsFactory;
import ru.pelnorel.android.app.di.prolong.ProlongModule_ProvidePromoCodeInteractorFactory;
import ru.pelnorel.android.app.di.prolong.ProlongModule_ProvideStepsFactory;
import ru.pelnorel.android.app.di.prolong.ProlongNavigationModule;
import ru.pelnorel.android.app.di.prolong.ProlongNavigationModule_ProvideCiceroneFactory;
import ru.pelnorel.android.app.di.prolong.ProlongNavigationModule_ProvideNavigatorHolderFactory;
import ru.pelnorel.android.app.di.prolong.ProlongNavigationModule_ProvideRouterFactory;
import ru.pelnorel.android.app.di.prolong.date.ProlongChooseDateComponent;
import ru.pelnorel.android.app.di.prolong.pay.ProlongPaymentComponent;
import ru.pelnorel.android.app.di.prolong.pay.internal.ProlongPaymentInternalComponent;
import ru.pelnorel.android.app.di.settings.ChangeEmailComponent;
import ru.pelnorel.android.app.di.settings.ChangePasswordComponent;
import ru.pelnorel.android.app.di.settings.SettingsComponent;
import ru.pelnorel.android.app.di.travellers.DeleteTravellerComponent;
import ru.pelnorel.android.app.di.travellers.TravellerDetailsComponent;
import ru.pelnorel.android.app.di.travellers.TravellersListComponent;
import ru.pelnorel.android.app.domain.AccountInteractor;
import ru.pelnorel.android.app.domain.AccountInteractor_Factory;
import ru.pelnorel.android.app.domain.ConfigInteractor;
import ru.pelnorel.android.app.domain.ExternalAppInteractor;
import ru.pelnorel.android.app.domain.FirstLaunchInteractor;
import ru.pelnorel.android.app.domain.InputValidator;
import ru.pelnorel.android.app.domain.LanguageInteractor;
import ru.pelnorel.android.app.domain.PolicyNotificationInteractor;
import ru.pelnorel.android.app.domain.UserInteractor;
import ru.pelnorel.android.app.domain.UserInteractor_Factory;
import ru.pelnorel.android.app.domain.app.AppInteractor;
import ru.pelnorel.android.app.domain.app.AppInteractor_Factory;
import ru.pelnorel.android.app.domain.app.AppVersionInteractor;
import ru.pelnorel.android.app.domain.app.AppVersionInteractor_Factory;
import ru.pelnorel.android.app.domain.auth.AuthInteractor;
import ru.pelnorel.android.app.domain.auth.AuthInteractor_Factory;
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor;
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor_Factory;
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor;
import ru.pelnorel.android.app.domain.buyflow.TripDatesInteractor;
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor;
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor_Factory;
import ru.pelnorel.android.app.domain.buyflow.country.CountrySearchInteractor;
import ru.pelnorel.android.app.domain.buyflow.document.DocumentInteractor;
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentInteractor;
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentInteractor_Factory;
import ru.pelnorel.android.app.domain.buyflow.price.PriceInteractor;
import ru.pelnorel.android.app.domain.buyflow.price.PriceInteractor_Factory;
import ru.pelnorel.android.app.domain.onlinecall.OnlineCallInteractor;
import ru.pelnorel.android.app.domain.cards.PaymentCardInteractor;
import ru.pelnorel.android.app.domain.cards.PaymentCardInteractor_Factory;
import ru.pelnorel.android.app.domain.auth.LoginInteractor;
import ru.pelnorel.android.app.domain.medical.MedicalDataInteractor;
import ru.pelnorel.android.app.domain.offer.SpecialOfferInteractor;
import ru.pelnorel.android.app.domain.offer.SpecialOfferInteractor_Factory;
import ru.pelnorel.android.app.domain.offer.SpecialOfferMapper_Factory;
import ru.pelnorel.android.app.domain.order.PolicyInteractor;
import ru.pelnorel.android.app.domain.policy.PolicyInteractor_Factory;
import ru.pelnorel.android.app.domain.policy.TripInteractor;
import ru.pelnorel.android.app.domain.policy.TripInteractor_Factory;
import ru.pelnorel.android.app.domain.prolong.ProlongInteractor;
import ru.pelnorel.android.app.domain.prolong.ProlongInteractor_Factory;
import ru.pelnorel.android.app.domain.push.PushInteractor;
import ru.pelnorel.android.app.domain.push.PushInteractor_Factory;
import ru.pelnorel.android.app.domain.RegionInteractor;
import ru.pelnorel.android.app.domain.locale.LocaleInteractor;
import ru.pelnorel.android.app.domain.settings.SettingsState;
import ru.pelnorel.android.app.domain.settings.SettingsState_Factory;
import ru.pelnorel.android.app.domain.startup.StartupInteractor;
import ru.pelnorel.android.app.domain.startup.StartupInteractor_Factory;
import ru.pelnorel.android.app.domain.traveller.TravellerInteractor;
import ru.pelnorel.android.app.domain.traveller.TravellerInteractor_Factory;
import ru.pelnorel.android.app.entity.ConsultationTopic;
import ru.pelnorel.android.app.entity.ContactItem;
import ru.pelnorel.android.app.presentation.CalendarHelper;
import ru.pelnorel.android.app.presentation.about.AboutPresenter;
import ru.pelnorel.android.app.presentation.buyflow.BuyFlowPresenter;
import ru.pelnorel.android.app.presentation.buyflow.BuyFlowStep;
import ru.pelnorel.android.app.presentation.buyflow.agegroups.AgeGroupsPresenter;
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.ChooseCountryPresenter;
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryListMapper;
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountrySearchFilter;
import ru.pelnorel.android.app.presentation.buyflow.date.DateLimits;
import ru.pelnorel.android.app.presentation.buyflow.payment.PaymentPresenter;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateFormatter;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateFormatter_Factory;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataFieldMapper;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataFormValidator;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataFormatter;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataPresenter;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneNumberFormatter;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneNumberFormatter_Factory;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.payment.ChoosePaymentPresenter;
import ru.pelnorel.android.app.presentation.buyflow.pricechange.PriceChangePresenter;
import ru.pelnorel.android.app.presentation.buyflow.rate.RatePresenter;
import ru.pelnorel.android.app.presentation.buyflow.rate.promo.PromoPresenter;
import ru.pelnorel.android.app.presentation.buyflow.result.ResultPresenter;
import ru.pelnorel.android.app.presentation.call.online.OnlineCallPresenter;
import ru.pelnorel.android.app.presentation.common.ErrorPanelPresenter;
import ru.pelnorel.android.app.presentation.common.MessagePanelPresenter;
import ru.pelnorel.android.app.presentation.contacts.ContactsListPresenter;
import ru.pelnorel.android.app.presentation.documents.LegalDocumentsPresenter;
import ru.pelnorel.android.app.presentation.format.AgeFormatter;
import ru.pelnorel.android.app.presentation.format.DocumentFormatter;
import ru.pelnorel.android.app.presentation.format.RateFormatter;
import ru.pelnorel.android.app.presentation.global.ErrorHandler;
import ru.pelnorel.android.app.presentation.global.ErrorHandler_Factory;
import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeListPresenter;
import ru.pelnorel.android.app.presentation.insurance.ConsultationPresenter;
import ru.pelnorel.android.app.presentation.lauch.LaunchPresenter;
import ru.pelnorel.android.app.presentation.lauch.StartPresenter;
import ru.pelnorel.android.app.presentation.locale.ChangeLocalePresenter;
import ru.pelnorel.android.app.presentation.login.LoginPresenter;
import ru.pelnorel.android.app.presentation.login.UnauthorizedPresenter;
import ru.pelnorel.android.app.presentation.login.password.PasswordResetPresenter;
import ru.pelnorel.android.app.presentation.meddata.MedicalDataPresenter;
import ru.pelnorel.android.app.presentation.nonauth.NonAuthPolicyMapper;
import ru.pelnorel.android.app.presentation.nonauth.NonAuthPresenter;
import ru.pelnorel.android.app.presentation.onboarding.OnBoardingPresenter;
import ru.pelnorel.android.app.presentation.paymentcards.DeletePaymentCardPresenter;
import ru.pelnorel.android.app.presentation.paymentcards.PaymentCardListPresenter;
import ru.pelnorel.android.app.presentation.paymentcards.PaymentCardMapper;
import ru.pelnorel.android.app.presentation.paymentcards.PaymentCardMapper_Factory;
import ru.pelnorel.android.app.presentation.policy.PoliciesListPresenter;
import ru.pelnorel.android.app.presentation.policy.PolicyItemMapper;
import ru.pelnorel.android.app.presentation.policy.detail.DetailPolicyPresenter;
import ru.pelnorel.android.app.presentation.policy.main.MainPoliciesListPresenter;
import ru.pelnorel.android.app.presentation.policy.main.MainPolicyMapper;
import ru.pelnorel.android.app.presentation.policy.main.PolicyListLoader;
import ru.pelnorel.android.app.presentation.policy.main.SetPasswordPresenter;
import ru.pelnorel.android.app.presentation.prolong.ProlongPresenter;
import ru.pelnorel.android.app.presentation.prolong.date.ChooseDatePresenter;
import ru.pelnorel.android.app.presentation.prolong.date.ProlongDateLimits;
import ru.pelnorel.android.app.presentation.prolong.pay.PaymentMethodViewMapper;
import ru.pelnorel.android.app.presentation.prolong.pay.ProlongPaymentPresenter;
import ru.pelnorel.android.app.presentation.prolong.pay.internal.PaymentInternalPresenter;
import ru.pelnorel.android.app.presentation.promocode.PromoCodeHandler;
import ru.pelnorel.android.app.presentation.region.ChangeRegionPresenter;
import ru.pelnorel.android.app.presentation.settings.SettingsPresenter;
import ru.pelnorel.android.app.presentation.settings.email.ChangeEmailPresenter;
import ru.pelnorel.android.app.presentation.settings.password.ChangePasswordPresenter;
import ru.pelnorel.android.app.presentation.travellers.create.TravellerDetailsPresenter;
import ru.pelnorel.android.app.presentation.travellers.delete.DeleteTravellerPresenter;
import ru.pelnorel.android.app.presentation.travellers.list.TravellersListPresenter;
import ru.pelnorel.android.app.system.FileOpener_Factory;
import ru.pelnorel.android.app.system.PhoneCaller;
import ru.pelnorel.android.app.system.SystemMonitor;
import ru.pelnorel.android.app.system.SystemMonitor_Factory;
import ru.pelnorel.android.app.system.periodic.CheckSpecialOffersWorker;
import ru.pelnorel.android.app.system.periodic.CheckSpecialOffersWorker_MembersInjector;
import ru.pelnorel.android.app.ui.base.BaseActivity;
import ru.pelnorel.android.app.ui.base.BaseActivity_MembersInjector;
import ru.pelnorel.android.app.ui.buyflow.BuyFlowFragment;
import ru.pelnorel.android.app.ui.buyflow.BuyFlowFragment_MembersInjector;
import ru.pelnorel.android.app.ui.buyflow.payment.PaymentActivity;
import ru.pelnorel.android.app.ui.buyflow.personaldata.PersonalDataFragment;
import ru.pelnorel.android.app.ui.buyflow.personaldata.PersonalDataFragment_MembersInjector;
import ru.pelnorel.android.app.ui.buyflow.rate.RateFragment;
import ru.pelnorel.android.app.ui.buyflow.rate.promo.EnterPromoDialog;
import ru.pelnorel.android.app.ui.launch.LaunchActivity;
import ru.pelnorel.android.app.ui.navigation.NavigationActivity_MembersInjector;
import ru.pelnorel.android.app.ui.notification.NotificationChannels;
import ru.pelnorel.android.app.ui.policy.detail.DetailPolicyFragment;
import ru.pelnorel.android.app.ui.policy.detail.DetailPolicyFragment_MembersInjector;
import ru.pelnorel.android.app.ui.prolong.ProlongFlowFragment;
import ru.pelnorel.android.app.ui.prolong.ProlongFlowFragment_MembersInjector;
import ru.pelnorel.android.app.ui.settings.items.ChangeEmailDialog;
import ru.pelnorel.android.app.ui.settings.items.ChangePasswordDialog;
import ru.pelnorel.android.device.DeviceInfo;
import ru.pelnorel.android.device.DeviceInfo_Factory;
import ru.pelnorel.android.notification.NotificationServiceImpl;
import ru.pelnorel.android.notification.NotificationServiceImpl_MembersInjector;

/**
 * Root of the graph. Its constructor is private, so the only way in is builder(), which requires a
 * Context. Each AppComponent object owns its own set of scoped providers. Every MainComponentImpl
 * built from it reads its router, SettingsState, SystemMonitor and context through the
 * appComponent reference it is given.
 */
public final class AppComponent implements ApplicationComponent {
  /**
   * Scoped NavigationContainer from NavigationModule. Both busProvider and eventBusProvider are
   * built from this provider, so the router and the navigator holder at app level wrap the same
   * container object.
   */
  private Provider<ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter>> busSubjectProvider;
  /**
   * The app-wide ScreenRouter, created once per AppComponent on the first get(). Many presenters
   * below take it as their first argument. The buy and prolong flows also receive their own
   * flow-local router next to it.
   */
  private Provider<ru.zenvinex.ScreenRouter> busProvider;
  /**
   * Returns the exact Context given to the builder on every get(). The MainComponentImpl factories
   * that need a Context read it through appComponent.contextProvider.
   */
  private Provider<Context> contextProvider;
  /**
   * Despite the field name, this holds a scoped DeviceIdStorage built from the context. Its only
   * reader is ConfigModule's device-id factory in MainComponentImpl, so the device-id string
   * provider there always reads through one DeviceIdStorage object.
   */
  private Provider<DeviceIdStorage> appDatabaseProvider;
  /**
   * Unscoped: every get() builds a new PreferencesStorage from the context. MainComponentImpl has
   * a separate preferencesStorageProvider wired the same way, so the two chains never hand out the
   * same storage object.
   */
  private Provider<PreferencesStorage> preferencesProvider;
  /**
   * Unscoped factory over preferencesProvider. Each get() yields a new PreferencesRepository
   * wrapping a new PreferencesStorage. Its only consumer here is the SettingsState factory.
   */
  private Provider<PreferencesRepository> repositoryProvider;
  /**
   * Scoped SettingsState, one per AppComponent. AccountInteractor, FirstLaunchInteractor,
   * LocaleInteractor, MainPoliciesListPresenter and LaunchPresenter all receive this same
   * instance, even when they are built from different MainComponentImpl objects.
   */
  private Provider<SettingsState> statusProvider;
  /**
   * Scoped NavigatorHolder over the same container as busProvider. In this file it is injected
   * only into LaunchActivity by LaunchSubcomponentImpl.injectLaunch.
   */
  private Provider<ru.zenvinex.NavigatorHolder> eventBusProvider;
  /**
   * Scoped SystemMonitor, built with no dependencies. ProlongPresenter, BuyFlowPresenter and the
   * LaunchActivity injection all receive this one instance.
   */
  private Provider<SystemMonitor> systemProvider;
  /**
   * Scoped StartupInteractor with no dependencies. Its only reader is LaunchPresenter.
   */
  private Provider<StartupInteractor> domainProvider;
  /**
   * Self-reference handed to every builder and child built from this component. Children reach
   * app-level providers and the context through this reference instead of through copies.
   */
  private final AppComponent appComponent = this;
  /**
   * Raw Context kept for the create* helpers, which construct objects directly without going
   * through contextProvider. It is the same object that contextProvider returns.
   */
  private final Context context;
  /**
   * Kept so createDownloadManager can reach AppModule's provide method after the constructor has
   * finished.
   */
  private final AppModule appModule;

  /**
   * Sets both fields before initialize runs. initialize itself reads neither field, but
   * createDownloadManager reads both later. baseModule is not stored, because only the factories
   * created during initialize use it, and they hold their own reference to it.
   */
  private AppComponent(NavigationModule baseModule, AppModule appModule, Context context) {
    this.context = context;
    this.appModule = appModule;
    initialize(baseModule, appModule, context);
  }

  /**
   * Entry point for the whole graph. The caller must pass a Context through the returned builder
   * before build(), otherwise build() throws IllegalStateException.
   */
  public static ApplicationComponent.Builder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Performs a fresh AppModule lookup on every call with nothing cached. Each DocumentRepository
   * built in MainComponentImpl therefore gets the DownloadManager returned by that call.
   */
  private DownloadManager createDownloadManager() {
    return AppModule_ProvideDownloadManagerFactory.provideDownloadManager(appModule, context);
  }

  /**
   * Order matters because each factory stores the Provider reference it is given at the moment of
   * the call. If a line is moved above the line that assigns one of its arguments, it captures
   * null, and the first get() fails. For example, busProvider needs busSubjectProvider from the
   * line before it, and statusProvider needs repositoryProvider, which needs preferencesProvider.
   */
  private void initialize(NavigationModule baseModule, AppModule appModule, Context context) {
    // Wrapping in DoubleCheck.provider makes the container lazy: it is created on the first get(),
    // by busProvider or eventBusProvider, and then reused.
    this.busSubjectProvider = DoubleCheck.provider(NavigationModule_ProvideCiceroneFactory.create(baseModule));
    this.busProvider = DoubleCheck.provider(NavigationModule_ProvideRouterFactory.create(baseModule, busSubjectProvider));
    // The instance was already null-checked by AppComponentBuilder.setContext, so this factory
    // always returns a non-null Context.
    this.contextProvider = InstanceFactory.create(context);
    this.appDatabaseProvider = DoubleCheck.provider(DeviceIdStorage_Factory.create(contextProvider));
    // Left unscoped on purpose of the wiring below: only the scoped SettingsState holds onto what
    // this chain produces.
    this.preferencesProvider = PreferencesStorage_Factory.create(contextProvider);
    this.repositoryProvider = PreferencesRepository_Factory.create(preferencesProvider);
    // SettingsState is scoped even though its repository and storage providers are not. Whatever
    // the factory pulls from repositoryProvider becomes fixed inside the single SettingsState.
    this.statusProvider = DoubleCheck.provider(SettingsState_Factory.create(repositoryProvider));
    // Shares busSubjectProvider with busProvider. That coupling is what ties the app-level
    // NavigatorHolder injected into LaunchActivity to the ScreenRouter passed to presenters.
    this.eventBusProvider = DoubleCheck.provider(NavigationModule_ProvideNavigatorHolderFactory.create(baseModule, busSubjectProvider));
    // SystemMonitor and StartupInteractor need no other providers, so these two lines could go
    // anywhere in initialize.
    this.systemProvider = DoubleCheck.provider(SystemMonitor_Factory.create());
    this.domainProvider = DoubleCheck.provider(StartupInteractor_Factory.create());
  }

  /**
   * Returns a new builder on each call. The caller must set appId before build(). Every
   * MainComponentImpl built this way gets its own OkHttpClients, databases and interactors, yet
   * all of them share this AppComponent's ScreenRouter, SettingsState, DeviceIdStorage and
   * SystemMonitor. For example, two main components mean two AuthInteractor objects but one
   * router.
   */
  @Override
  public MainComponent.Builder mainComponentBuilder() {
    return new MainComponentBuilder(appComponent);
  }

  /**
   * Second tier of the graph, built only by MainComponentBuilder with a required appId. initialize
   * fills the Provider fields; the create* helpers build unscoped objects on demand; the remaining
   * methods either return presenters directly or create child subcomponents that receive this
   * object.
   */
  private static final class MainComponentImpl implements MainComponent {
    private Provider<LanguageStorage> languageStorageProvider;
    private Provider<IntercomPushClient> intercomPushClientProvider;
    private Provider<SpecialOfferStorage> specialOfferStorageProvider;
    /**
     * Scoped; the value type is used here as it stands. The same instance goes to every API
     * factory in initialize, to UnauthorizedInterceptor and to CountryRepository.
     */
    private Provider<com.google.gson.e> gsonProvider;
    /**
     * A preferences chain separate from AppComponent's. It is unscoped, so LanguageInterceptor,
     * PushInteractor and the form validator each get PreferencesStorage objects different from the
     * one behind SettingsState.
     */
    private Provider<PreferencesStorage> preferencesStorageProvider;
    private Provider<PreferencesRepository> preferencesRepositoryProvider;
    private Provider<LanguageInterceptor> languageInterceptorProvider;
    private Provider<ClientStorage> clientStorageProvider;
    private Provider<ClientHeaderInterceptor> clientHeaderInterceptorProvider;
    /**
     * SessionStorage and SessionRepository are both scoped. The auth interceptor, the unauthorized
     * interceptor, PushInteractor, AuthInteractor, PaymentCardInteractor and DocumentRepository
     * therefore all work against one session object pair per main component.
     */
    private Provider<SessionStorage> sessionStorageProvider;
    private Provider<SessionRepository> sessionRepositoryProvider;
    private Provider<AuthInterceptor> authInterceptorProvider;
    /**
     * These four String providers are unscoped ConfigModule factories. Their only consumer is the
     * HeadersInterceptor factory, which stores the providers themselves.
     */
    private Provider<String> appVersionProvider;
    private Provider<String> platformProvider;
    private Provider<String> deviceModelProvider;
    private Provider<String> deviceIdProvider;
    private Provider<HeadersInterceptor> headersInterceptorProvider;
    private Provider<UnauthorizedInterceptor> unauthorizedInterceptorProvider;
    private Provider<NetworkState> networkStateProvider;
    private Provider<ConnectivityInterceptor> connectivityInterceptorProvider;
    /**
     * Main HTTP client, scoped. It serves the policy, main, config, app, traveller, buy-flow and
     * payment APIs. The payment gateway API uses paymentOkHttpClientProvider instead, and online
     * calls use callOkHttpClientProvider.
     */
    private Provider<OkHttpClient> okHttpClientProvider;
    /**
     * Wraps the appId string from the builder. Every API factory that takes the main client also
     * receives it.
     */
    private Provider<String> appIdProvider;
    private Provider<PolicyApi> policyApiProvider;
    private Provider<SpecialOfferRepository> specialOfferRepositoryProvider;
    private Provider<SpecialOfferInteractor> specialOfferInteractorProvider;
    private Provider<MainApi> mainApiProvider;
    private Provider<SubscriptionTypeDatabase> subscriptionTypeDatabaseProvider;
    private Provider<NotificationChannels> notificationChannelsProvider;
    private Provider<ConfigApi> configApiProvider;
    private Provider<DeviceInfo> deviceInfoProvider;
    private Provider<AppApi> appApiProvider;
    private Provider<AppRepository> appRepositoryProvider;
    private Provider<Analytics> analyticsProvider;
    private Provider<AppVersionStorage> appVersionStorageProvider;
    private Provider<AppVersionInteractor> appVersionInteractorProvider;
    private Provider<AppInteractor> appInteractorProvider;
    private Provider<SubscriptionStorage> subscriptionStorageProvider;
    private Provider<SubscriptionRepository> subscriptionRepositoryProvider;
    private Provider<UserRepository> userRepositoryProvider;
    private Provider<com.google.i18n.phonenumbers.PhoneNumberUtil> phoneNumberUtilProvider;
    private Provider<PhoneNumberFormatter> phoneNumberFormatterProvider;
    private Provider<UserInteractor> userInteractorProvider;
    private Provider<PolicyDatabase> policyDatabaseProvider;
    private Provider<PolicyStorage> policyStorageProvider;
    private Provider<PolicyRepository> policyRepositoryProvider;
    private Provider<TravellerApi> travellerApiProvider;
    private Provider<PersonDatabase> personDatabaseProvider;
    private Provider<TravellerMapper> travellerMapperProvider;
    private Provider<TravellerRepository> travellerRepositoryProvider;
    private Provider<TravellerInteractor> travellerInteractorProvider;
    private Provider<PaymentMethodDatabase> paymentMethodDatabaseProvider;
    private Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;
    private Provider<ConfigStorage> configStorageProvider;
    private Provider<ConfigRepository> configRepositoryProvider;
    private Provider<PolicyInteractor> policyInteractorProvider;
    private Provider<PushInteractor> pushInteractorProvider;
    private Provider<AuthRepository> authRepositoryProvider;
    private Provider<AccountInteractor> accountInteractorProvider;
    private Provider<LocalCardRepository> localCardRepositoryProvider;
    private Provider<PaymentCardInteractor> paymentCardInteractorProvider;
    private Provider<CountrySectionDatabase> countrySectionDatabaseProvider;
    private Provider<BuyFlowApi> buyFlowApiProvider;
    private Provider<AgeGroupDatabase> ageGroupDatabaseProvider;
    private Provider<AgeGroupRepository> ageGroupRepositoryProvider;
    private Provider<CountryStorage> countryStorageProvider;
    private Provider<CountryRepository> countryRepositoryProvider;
    private Provider<AgeGroupInteractor> ageGroupInteractorProvider;
    private Provider<TripInteractor> tripInteractorProvider;
    private Provider<AuthInteractor> authInteractorProvider;
    private Provider<CountrySectionRepository> countrySectionRepositoryProvider;
    private Provider<AnalyticsActivityCallbacks> analyticsCallbacksProvider;
    private Provider<PaymentSessionStorage> paymentSessionStorageProvider;
    private Provider<PaymentAuthInterceptor> paymentAuthInterceptorProvider;
    /**
     * Separate scoped client built only from PaymentAuthInterceptor, without the language, header,
     * auth, unauthorized or connectivity interceptors. Only the payment gateway API is wired to
     * it.
     */
    private Provider<OkHttpClient> paymentOkHttpClientProvider;
    private Provider<PaymentGatewayApi> paymentGatewayApiProvider;
    private Provider<PaymentApi> paymentApiProvider;
    private Provider<ResourceManager> resourceManagerProvider;
    private Provider<ErrorHandler> errorHandlerProvider;
    /**
     * Unscoped; each get() builds a new PersonalDataFormValidator through the module.
     * BuyFlowInteractor is wired to this provider. The createFormValidator helper does the same
     * job for direct constructor calls.
     */
    private Provider<PersonalDataFormValidator> formValidatorProvider;
    /**
     * Client for online calls, built from the language, client-header, connectivity and
     * unauthorized interceptors but not from the auth or headers interceptors.
     * OnlineCallRepository is its only reader.
     */
    private Provider<OkHttpClient> callOkHttpClientProvider;
    /**
     * Self-reference passed to every child subcomponent and builder, so that children reach the
     * scoped providers held here.
     */
    private final MainComponentImpl mainComponent = this;
    private final AppComponent appComponent;
    /**
     * Kept as a plain field so createDocumentRepository can pass the raw string. The API factories
     * read it through appIdProvider instead.
     */
    private final String appId;
    /**
     * Kept so createFormValidator can call the module's provide method directly after initialize.
     */
    private final PersonalDataModule module;

    /**
     * The userModule, localeModule and other module parameters are used only during initialize,
     * where the factories capture them. Only module is stored, because createFormValidator needs
     * it later. appComponent must be assigned before initialize, because initialize reads
     * appComponent.contextProvider and other app-level providers.
     */
    private MainComponentImpl(AppComponent appComponent, NetworkModule userModule, ConfigModule localeModule,
        DatabaseModule baseModule, PersonalDataModule module, AnalyticsModule module2, IntercomModule module3,
        NotificationModule module4, String appId) {
      this.appComponent = appComponent;
      this.appId = appId;
      this.module = module;
      initialize(userModule, localeModule, baseModule, module, module2, module3, module4, appId);
    }

    /**
     * Builds a new LanguageInteractor on every call, over the single scoped LanguageStorage.
     * BaseActivity injection and ResultPresenter each get their own interactor object backed by
     * the same storage.
     */
    private LanguageInteractor createLanguageInteractor() {
      return new LanguageInteractor(languageStorageProvider.get());
    }

    /**
     * Each call builds a new RegionRepository over the shared scoped MainApi.
     * createRegionInteractor is its only caller.
     */
    private RegionRepository createRegionRepository() {
      return new RegionRepository(mainApiProvider.get());
    }

    /**
     * New SubscriptionStorage per call, built from the raw context rather than from
     * subscriptionStorageProvider.
     */
    private SubscriptionStorage createSubscriptionStorage() {
      return new SubscriptionStorage(appComponent.context);
    }

    private ClientStorage createClientStorage() {
      return new ClientStorage(appComponent.context);
    }

    /**
     * Mirrors subscriptionRepositoryProvider but builds the pieces directly. Each call creates new
     * storage, mapper and client storage objects, while the MainApi, subscription type database
     * and NotificationChannels are the scoped instances. Three of those objects are new on every
     * call, plus the repository itself.
     */
    private SubscriptionRepository createSubscriptionRepository() {
      return new SubscriptionRepository(createSubscriptionStorage(), mainApiProvider.get(),
          subscriptionTypeDatabaseProvider.get(), new SubscriptionMapper(), createClientStorage(),
          notificationChannelsProvider.get());
    }

    private ConfigStorage createConfigStorage() {
      return new ConfigStorage(appComponent.context);
    }

    /**
     * Each call creates a new ConfigMapper and ConfigStorage. Only the ConfigApi is shared.
     */
    private ConfigRepository createConfigRepository() {
      return new ConfigRepository(configApiProvider.get(), new ConfigMapper(), createConfigStorage());
    }

    /**
     * Many presenters call this helper, and each call yields a separate ConfigInteractor with its
     * own ConfigRepository. The AppInteractor and PushInteractor passed in are the scoped ones, so
     * state kept in those two is common to all ConfigInteractors.
     */
    private ConfigInteractor createConfigInteractor() {
      return new ConfigInteractor(createConfigRepository(), appInteractorProvider.get(), pushInteractorProvider.get());
    }

    /**
     * Combines three fresh objects (RegionRepository, SubscriptionRepository and ConfigInteractor)
     * with the scoped SessionRepository. ChangeRegionPresenter is the only caller, so each such
     * presenter owns its own region stack.
     */
    private RegionInteractor createRegionInteractor() {
      return new RegionInteractor(createRegionRepository(), sessionRepositoryProvider.get(),
          createSubscriptionRepository(), createConfigInteractor());
    }

    /**
     * New ResourceManager per call from the raw context. ErrorHandler, DocumentRepository and many
     * presenters call it separately.
     */
    private ResourceManager createResourceManager() {
      return new ResourceManager(appComponent.context);
    }

    /**
     * Each call builds a new ErrorHandler with its own ResourceManager, but with the app-wide
     * ScreenRouter and the scoped AppInteractor. errorHandlerProvider repeats this wiring through
     * factories, and is used only to feed formValidatorProvider.
     */
    private ErrorHandler createErrorHandler() {
      return new ErrorHandler(createResourceManager(), appComponent.busProvider.get(), appInteractorProvider.get());
    }

    /**
     * New AccountInteractor per call. Each one receives the same scoped UserInteractor and the
     * app-level SettingsState, so no two calls differ in the state they read.
     */
    private AccountInteractor createAccountInteractor() {
      return new AccountInteractor(userInteractorProvider.get(), appComponent.statusProvider.get());
    }

    private PolicyStorage createPolicyStorage() {
      return new PolicyStorage(appComponent.context);
    }

    /**
     * Each call creates a new PolicyEntityMapper and PolicyStorage. The policy database, the
     * PolicyApi and the raw context are shared.
     */
    private PolicyRepository createPolicyRepository() {
      return new PolicyRepository(new PolicyEntityMapper(), policyDatabaseProvider.get(), policyApiProvider.get(),
          createPolicyStorage(), appComponent.context);
    }

    /**
     * TravellerMapper receives a new DateFormatter each time. travellerMapperProvider uses
     * DateFormatter_Factory, so it also gets a new formatter on each get().
     */
    private TravellerMapper createTravellerMapper() {
      return new TravellerMapper(new DateFormatter());
    }

    /**
     * Combines the scoped TravellerApi and PersonDatabase with a new mapper.
     */
    private TravellerRepository createTravellerRepository() {
      return new TravellerRepository(travellerApiProvider.get(), personDatabaseProvider.get(), createTravellerMapper());
    }

    /**
     * One new TravellerInteractor per call, each with its own repository chain.
     * TravellersListPresenter, DeleteTravellerPresenter, TravellerDetailsPresenter and
     * createPolicyInteractor call it.
     */
    private TravellerInteractor createTravellerInteractor() {
      return new TravellerInteractor(createTravellerRepository());
    }

    /**
     * Each call creates a new PaymentMethodMapper. That mapper's type is imported from the
     * presentation package, while PaymentMethodMapper_Factory is imported from the
     * data.system.mapper package.
     */
    private PaymentMethodRepository createPaymentMethodRepository() {
      return new PaymentMethodRepository(mainApiProvider.get(), paymentMethodDatabaseProvider.get(),
          new PaymentMethodMapper());
    }

    /**
     * The deepest helper chain in this component. A single call constructs 17 objects:
     * PolicyEntityMapper, PolicyStorage, PolicyRepository, DateFormatter, TravellerMapper,
     * TravellerRepository, TravellerInteractor, PaymentMethodMapper, PaymentMethodRepository,
     * SubscriptionStorage, SubscriptionMapper, ClientStorage, SubscriptionRepository,
     * ConfigMapper, ConfigStorage, ConfigRepository and PolicyInteractor. It only fetches the
     * scoped databases, APIs and AppInteractor. Presenters that call it more than once, directly
     * or through LocaleInteractor, get separate PolicyInteractor objects.
     */
    private PolicyInteractor createPolicyInteractor() {
      return new PolicyInteractor(createPolicyRepository(), createTravellerInteractor(),
          createPaymentMethodRepository(), createSubscriptionRepository(), appInteractorProvider.get(),
          createConfigRepository());
    }

    /**
     * Wraps the scoped CountrySectionRepository in a new interactor per call.
     * ChooseCountryPresenter, NonAuthPresenter and createLocaleInteractor use it.
     */
    private CountrySearchInteractor createCountrySearchInteractor() {
      return new CountrySearchInteractor(countrySectionRepositoryProvider.get());
    }

    /**
     * Mixes scoped objects (AuthInteractor, AgeGroupInteractor and the app-level SettingsState)
     * with fresh ones built on this call (PolicyInteractor, CountrySearchInteractor and
     * ConfigInteractor). ChangeLocalePresenter is its only caller.
     */
    private LocaleInteractor createLocaleInteractor() {
      return new LocaleInteractor(authInteractorProvider.get(), createPolicyInteractor(),
          createCountrySearchInteractor(), ageGroupInteractorProvider.get(), createConfigInteractor(),
          appComponent.statusProvider.get());
    }

    /**
     * Thin repository over the scoped MainApi, rebuilt on each call together with its interactor.
     */
    private MedicalDataRepository createMedicalDataRepository() {
      return new MedicalDataRepository(mainApiProvider.get());
    }

    private MedicalDataInteractor createMedicalDataInteractor() {
      return new MedicalDataInteractor(createMedicalDataRepository());
    }

    /**
     * Each call wraps the raw context in a new ExternalAppLauncher. Several presenters receive the
     * interactor built around it.
     */
    private ExternalAppLauncher createExternalAppLauncher() {
      return new ExternalAppLauncher(appComponent.context);
    }

    private ExternalAppInteractor createExternalAppInteractor() {
      return new ExternalAppInteractor(createExternalAppLauncher());
    }

    /**
     * Passes the raw appId, the scoped SessionRepository, a DownloadManager looked up on this call
     * and a new ResourceManager. MedicalDataPresenter, ResultPresenter and DetailPolicyPresenter
     * each get their own DocumentRepository through createDocumentInteractor.
     */
    private DocumentRepository createDocumentRepository() {
      return new DocumentRepository(appId, sessionRepositoryProvider.get(), appComponent.createDownloadManager(),
          createResourceManager());
    }

    private DocumentInteractor createDocumentInteractor() {
      return new DocumentInteractor(createDocumentRepository(), appInteractorProvider.get());
    }

    /**
     * AppVersionStorage and AppVersionInteractor are rebuilt on each call. LaunchPresenter reaches
     * them through createAppVersionInteractor, while AppInteractor was given the unscoped
     * appVersionInteractorProvider.
     */
    private AppVersionStorage createAppVersionStorage() {
      return new AppVersionStorage(appComponent.context);
    }

    private AppVersionInteractor createAppVersionInteractor() {
      return new AppVersionInteractor(createAppVersionStorage());
    }

    /**
     * Same construction as preferencesStorageProvider, but called directly. Its only use is
     * createFormValidator.
     */
    private PreferencesStorage createPreferencesStorage() {
      return new PreferencesStorage(appComponent.context);
    }

    /**
     * Calls the module's provide method directly instead of going through formValidatorProvider.
     * Each call therefore produces a new validator with a new ErrorHandler and PreferencesStorage,
     * sharing only the PhoneNumberUtil and AgeGroupInteractor.
     */
    private PersonalDataFormValidator createFormValidator() {
      return PersonalDataModule_ProvideFormValidatorFactory.provideFormValidator(module,
          phoneNumberUtilProvider.get(), ageGroupInteractorProvider.get(), createErrorHandler(),
          createPreferencesStorage());
    }

    /**
     * Each call creates a new AuthRepository over the shared MainApi.
     * LoginSubcomponentImpl.createLoginInteractor is its only caller.
     */
    private AuthRepository createAuthRepository() {
      return new AuthRepository(mainApiProvider.get());
    }

    /**
     * New LocalCardRepository from the raw context on every call.
     */
    private LocalCardRepository createLocalCardRepository() {
      return new LocalCardRepository(appComponent.context);
    }

    /**
     * Each call builds a new PaymentMethodRepository, AccountInteractor and LocalCardRepository,
     * and shares the scoped SessionRepository. ChoosePaymentPresenter, PersonalDataPresenter,
     * PaymentCardListPresenter and DeletePaymentCardPresenter each get their own copy.
     */
    private PaymentCardInteractor createPaymentCardInteractor() {
      return new PaymentCardInteractor(createPaymentMethodRepository(), createAccountInteractor(),
          createLocalCardRepository(), sessionRepositoryProvider.get());
    }

    /**
     * Each factory captures the Provider fields as they are at the moment it is called, so a
     * provider must be assigned before any later line that passes it. For example,
     * okHttpClientProvider needs all six interceptor providers assigned above it, and every API
     * line needs gsonProvider, okHttpClientProvider and appIdProvider first. App-level providers
     * are already set, because AppComponent runs its initialize in its own constructor.
     */
    private void initialize(NetworkModule userModule, ConfigModule localeModule, DatabaseModule baseModule,
        PersonalDataModule module, AnalyticsModule module2, IntercomModule module3, NotificationModule module4,
        String appId) {
      // Scoped so that every LanguageInteractor built by createLanguageInteractor reads the same
      // LanguageStorage.
      this.languageStorageProvider = DoubleCheck.provider(LanguageStorage_Factory.create(appComponent.contextProvider));
      // Scoped IntercomPushClient. PushInteractor and NotificationServiceImpl injection receive
      // the same client object.
      this.intercomPushClientProvider = DoubleCheck.provider(IntercomModule_ProvideIntercomPushClientFactory.create(module3));
      // Unscoped; the special-offer repository line is the only one that reads it.
      this.specialOfferStorageProvider = SpecialOfferStorage_Factory.create(appComponent.contextProvider);
      this.gsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(userModule));
      this.preferencesStorageProvider = PreferencesStorage_Factory.create(appComponent.contextProvider);
      this.preferencesRepositoryProvider = PreferencesRepository_Factory.create(preferencesStorageProvider);
      // LanguageInterceptor is unscoped and is built over the unscoped preferences chain. Both the
      // main client and the call client take this provider.
      this.languageInterceptorProvider = LanguageInterceptor_Factory.create(preferencesRepositoryProvider);
      this.clientStorageProvider = ClientStorage_Factory.create(appComponent.contextProvider);
      // ClientHeaderInterceptor is scoped even though clientStorageProvider is not, so the
      // ClientStorage it receives at construction stays fixed inside it.
      this.clientHeaderInterceptorProvider = DoubleCheck.provider(ClientHeaderInterceptor_Factory.create(clientStorageProvider));
      // Scoped, because UnauthorizedInterceptor, SessionRepository and the payment-related objects
      // must all observe the same SessionStorage object.
      this.sessionStorageProvider = DoubleCheck.provider(SessionStorage_Factory.create(appComponent.contextProvider));
      this.sessionRepositoryProvider = DoubleCheck.provider(SessionRepository_Factory.create(sessionStorageProvider));
      // The AuthInterceptor is built from the scoped SessionRepository, so it reads the same
      // session that AuthInteractor and the document repository use.
      this.authInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideAuthInterceptorFactory.create(userModule,
          sessionRepositoryProvider));
      this.appVersionProvider = ConfigModule_ProvideAppVersionFactory.create(localeModule);
      this.platformProvider = ConfigModule_ProvidePlatformFactory.create(localeModule);
      this.deviceModelProvider = ConfigModule_ProvideDeviceModelFactory.create(localeModule, appComponent.contextProvider);
      // The device-id string comes from AppComponent's scoped DeviceIdStorage, so each main
      // component reads from the same storage object.
      this.deviceIdProvider = ConfigModule_ProvideDeviceIdFactory.create(localeModule, appComponent.appDatabaseProvider);
      // Scoped; it holds the four String providers assigned just above. Those lines must stay
      // before this one.
      this.headersInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideHeadersInterceptorFactory.create(userModule,
          appVersionProvider, platformProvider, deviceModelProvider, deviceIdProvider));
      // Unscoped; it takes the scoped SessionStorage, so every instance it produces shares one
      // session storage with SessionRepository.
      this.unauthorizedInterceptorProvider = UnauthorizedInterceptor_Factory.create(gsonProvider, sessionStorageProvider);
      // NetworkState is unscoped. The same provider goes to the connectivity interceptor and to
      // AppInteractor.
      this.networkStateProvider = NetworkState_Factory.create(appComponent.contextProvider);
      this.connectivityInterceptorProvider = ConnectivityInterceptor_Factory.create(networkStateProvider);
      // The main client is built once on first get() from the context and six interceptor
      // providers. The policy, main, config, app, traveller, buy-flow and payment APIs all share
      // this client.
      this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(userModule,
          appComponent.contextProvider, languageInterceptorProvider, clientHeaderInterceptorProvider,
          authInterceptorProvider, headersInterceptorProvider, unauthorizedInterceptorProvider,
          connectivityInterceptorProvider));
      // The builder null-checked appId, so the factory always holds a non-null string.
      this.appIdProvider = InstanceFactory.create(appId);
      // API lines each take the main client, gsonProvider and appIdProvider, and each is scoped.
      // This one must come before the special-offer and policy repository lines that read it.
      this.policyApiProvider = DoubleCheck.provider(NetworkModule_ProvidePolicyApiFactory.create(userModule, gsonProvider,
          okHttpClientProvider, appIdProvider));
      // Unscoped repository over the unscoped SpecialOfferStorage and the scoped PolicyApi. The
      // scoped SpecialOfferInteractor on the next line fixes one repository inside it.
      this.specialOfferRepositoryProvider = SpecialOfferRepository_Factory.create(specialOfferStorageProvider, policyApiProvider);
      // SpecialOfferInteractor is scoped. The worker injection, PromoCodeHandler instances,
      // ProlongInteractor, BuyFlowInteractor and many presenters all receive this one object.
      this.specialOfferInteractorProvider = DoubleCheck.provider(SpecialOfferInteractor_Factory.create(
          specialOfferRepositoryProvider, SpecialOfferMapper_Factory.create()));
      // MainApi backs most repositories in this file: region, subscription, user, payment method,
      // auth and medical data.
      this.mainApiProvider = DoubleCheck.provider(NetworkModule_ProvideMainApiFactory.create(userModule, gsonProvider,
          okHttpClientProvider, appIdProvider));
      // Database providers are scoped so that every repository receives the same database object
      // per main component.
      this.subscriptionTypeDatabaseProvider = DoubleCheck.provider(
          DatabaseModule_ProvideSubscriptionTypeDatabaseFactory.create(baseModule, appComponent.contextProvider));
      // Scoped NotificationChannels. SubscriptionRepository and PushInteractor read the same
      // instance.
      this.notificationChannelsProvider = DoubleCheck.provider(
          NotificationModule_ProvideNotificationChannelsFactory.create(module4, appComponent.contextProvider));
      this.configApiProvider = DoubleCheck.provider(NetworkModule_ProvideConfigApiFactory.create(userModule, gsonProvider,
          okHttpClientProvider, appIdProvider));
      // Unscoped DeviceInfo; only AppRepository reads it.
      this.deviceInfoProvider = DeviceInfo_Factory.create(appComponent.contextProvider);
      this.appApiProvider = DoubleCheck.provider(NetworkModule_ProvideAppApiFactory.create(userModule, gsonProvider,
          okHttpClientProvider, appIdProvider));
      // Scoped AppRepository built from DeviceInfo and the AppApi. AppInteractor depends on it, so
      // this line must come first.
      this.appRepositoryProvider = DoubleCheck.provider(AppRepository_Factory.create(deviceInfoProvider, appApiProvider));
      this.analyticsProvider = DoubleCheck.provider(AnalyticsModule_ProvideAnalyticsFactory.create(module2));
      this.appVersionStorageProvider = AppVersionStorage_Factory.create(appComponent.contextProvider);
      this.appVersionInteractorProvider = AppVersionInteractor_Factory.create(appVersionStorageProvider);
      // Scoped AppInteractor. It combines AppRepository, Analytics, a DateFormatter factory,
      // AppVersionInteractor and NetworkState. ErrorHandler and most presenters take this single
      // instance.
      this.appInteractorProvider = DoubleCheck.provider(AppInteractor_Factory.create(appRepositoryProvider, analyticsProvider,
          DateFormatter_Factory.create(), appVersionInteractorProvider, networkStateProvider));
      this.subscriptionStorageProvider = SubscriptionStorage_Factory.create(appComponent.contextProvider);
      // Same dependencies as createSubscriptionRepository, but as factories. It is unscoped, so
      // UserInteractor and PolicyInteractor instances built from it each hold their own
      // repository.
      this.subscriptionRepositoryProvider = SubscriptionRepository_Factory.create(subscriptionStorageProvider,
          mainApiProvider, subscriptionTypeDatabaseProvider, SubscriptionMapper_Factory.create(), clientStorageProvider,
          notificationChannelsProvider);
      this.userRepositoryProvider = UserRepository_Factory.create(mainApiProvider);
      // PhoneNumberUtil and PhoneNumberFormatter are scoped. UserInteractor, PushInteractor,
      // PaymentRepository, the form validators and PersonalDataFragment all share them.
      this.phoneNumberUtilProvider = DoubleCheck.provider(PersonalDataModule_ProvidePhoneNumberUtilFactory.create(module));
      this.phoneNumberFormatterProvider = DoubleCheck.provider(PhoneNumberFormatter_Factory.create(phoneNumberUtilProvider));
      // Scoped UserInteractor. Because it is shared, AccountInteractor objects created separately
      // still read one UserInteractor.
      this.userInteractorProvider = DoubleCheck.provider(UserInteractor_Factory.create(subscriptionRepositoryProvider,
          userRepositoryProvider, appInteractorProvider, phoneNumberFormatterProvider, phoneNumberUtilProvider));
      this.policyDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvidePolicyDatabaseFactory.create(baseModule,
          appComponent.contextProvider));
      this.policyStorageProvider = PolicyStorage_Factory.create(appComponent.contextProvider);
      // Unscoped factory; each get() builds a new PolicyRepository with a new mapper and storage,
      // matching createPolicyRepository.
      this.policyRepositoryProvider = PolicyRepository_Factory.create(PolicyEntityMapper_Factory.create(),
          policyDatabaseProvider, policyApiProvider, policyStorageProvider, appComponent.contextProvider);
      this.travellerApiProvider = DoubleCheck.provider(NetworkModule_ProvideTravellerApiFactory.create(userModule,
          gsonProvider, okHttpClientProvider, appIdProvider));
      this.personDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvidePersonDatabaseFactory.create(baseModule,
          appComponent.contextProvider));
      // TravellerMapper is unscoped, and each instance gets its own DateFormatter through
      // DateFormatter_Factory.
      this.travellerMapperProvider = TravellerMapper_Factory.create(DateFormatter_Factory.create());
      this.travellerRepositoryProvider = TravellerRepository_Factory.create(travellerApiProvider, personDatabaseProvider,
          travellerMapperProvider);
      this.travellerInteractorProvider = TravellerInteractor_Factory.create(travellerRepositoryProvider);
      this.paymentMethodDatabaseProvider = DoubleCheck.provider(
          DatabaseModule_ProvidePaymentMethodDatabaseFactory.create(baseModule, appComponent.contextProvider));
      // The data.system PaymentMethodMapper_Factory supplies the mapper here, while
      // createPaymentMethodRepository constructs the imported presentation PaymentMethodMapper
      // directly.
      this.paymentMethodRepositoryProvider = PaymentMethodRepository_Factory.create(mainApiProvider,
          paymentMethodDatabaseProvider, PaymentMethodMapper_Factory.create());
      this.configStorageProvider = ConfigStorage_Factory.create(appComponent.contextProvider);
      this.configRepositoryProvider = ConfigRepository_Factory.create(configApiProvider, ConfigMapper_Factory.create(),
          configStorageProvider);
      // Unscoped PolicyInteractor factory. PushInteractor, AuthInteractor and PaymentInteractor
      // each pull their own PolicyInteractor from it.
      this.policyInteractorProvider = PolicyInteractor_Factory.create(policyRepositoryProvider, travellerInteractorProvider,
          paymentMethodRepositoryProvider, subscriptionRepositoryProvider, appInteractorProvider, configRepositoryProvider);
      // Scoped PushInteractor, built from both scoped and unscoped providers. Once it is created,
      // the PolicyInteractor and preferences objects it received stay fixed for this main
      // component.
      this.pushInteractorProvider = DoubleCheck.provider(PushInteractor_Factory.create(sessionRepositoryProvider,
          userInteractorProvider, policyInteractorProvider, intercomPushClientProvider, preferencesRepositoryProvider,
          appComponent.contextProvider, phoneNumberUtilProvider, notificationChannelsProvider));
      this.authRepositoryProvider = AuthRepository_Factory.create(mainApiProvider);
      // Unscoped AccountInteractor factory over the scoped UserInteractor and the app-level
      // SettingsState. Several scoped consumers take this provider.
      this.accountInteractorProvider = AccountInteractor_Factory.create(userInteractorProvider, appComponent.statusProvider);
      this.localCardRepositoryProvider = LocalCardRepository_Factory.create(appComponent.contextProvider);
      // Unscoped; AuthInteractor's factory receives this provider.
      this.paymentCardInteractorProvider = PaymentCardInteractor_Factory.create(paymentMethodRepositoryProvider,
          accountInteractorProvider, localCardRepositoryProvider, sessionRepositoryProvider);
      this.countrySectionDatabaseProvider = DoubleCheck.provider(
          DatabaseModule_ProvideCountrySectionDatabaseFactory.create(baseModule, appComponent.contextProvider));
      this.buyFlowApiProvider = DoubleCheck.provider(NetworkModule_ProvideBuyFlowApiFactory.create(userModule,
          gsonProvider, okHttpClientProvider, appIdProvider));
      this.ageGroupDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvideAgeGroupDatabaseFactory.create(baseModule,
          appComponent.contextProvider));
      // AgeGroupRepository is scoped and must be assigned before CountryRepository, which takes it
      // as a dependency.
      this.ageGroupRepositoryProvider = DoubleCheck.provider(AgeGroupRepository_Factory.create(buyFlowApiProvider,
          ageGroupDatabaseProvider, AgeGroupMapper_Factory.create(), AgeGroupResponseMapper_Factory.create()));
      this.countryStorageProvider = CountryStorage_Factory.create(appComponent.contextProvider);
      // CountryRepository reads the policy database as well as the country-section database, and
      // it also receives the scoped AgeGroupRepository and gsonProvider.
      this.countryRepositoryProvider = DoubleCheck.provider(CountryRepository_Factory.create(policyDatabaseProvider,
          countrySectionDatabaseProvider, CountryMapper_Factory.create(), ageGroupRepositoryProvider,
          countryStorageProvider, gsonProvider));
      // AgeGroupInteractor depends on CountryRepository, and TripInteractor on both of them, so
      // these three lines must stay in this order.
      this.ageGroupInteractorProvider = DoubleCheck.provider(AgeGroupInteractor_Factory.create(ageGroupRepositoryProvider,
          countryRepositoryProvider));
      this.tripInteractorProvider = DoubleCheck.provider(TripInteractor_Factory.create(countryRepositoryProvider,
          ageGroupInteractorProvider));
      // Scoped AuthInteractor built from seven providers, five of them defined above. It must
      // follow every one of them, including tripInteractorProvider.
      this.authInteractorProvider = DoubleCheck.provider(AuthInteractor_Factory.create(sessionRepositoryProvider,
          authRepositoryProvider, userInteractorProvider, policyInteractorProvider, travellerInteractorProvider,
          paymentCardInteractorProvider, tripInteractorProvider));
      // Uses a new CountryMapper factory, separate from the one passed to CountryRepository.
      this.countrySectionRepositoryProvider = DoubleCheck.provider(CountrySectionRepository_Factory.create(
          buyFlowApiProvider, countrySectionDatabaseProvider, CountryMapper_Factory.create()));
      // Scoped analytics callbacks. The module and the context supply them, and LaunchActivity
      // injection reads them.
      this.analyticsCallbacksProvider = DoubleCheck.provider(AnalyticsModule_ProvideAnalyticsCallbacksFactory.create(
          module2, appComponent.contextProvider));
      this.paymentSessionStorageProvider = PaymentSessionStorage_Factory.create(appComponent.contextProvider);
      // PaymentAuthInterceptor is unscoped over PaymentSessionStorage, which is also unscoped.
      // PaymentRepository receives that storage provider directly.
      this.paymentAuthInterceptorProvider = PaymentAuthInterceptor_Factory.create(paymentSessionStorageProvider);
      // Dedicated payment client, built only from the payment auth interceptor.
      this.paymentOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvidePaymentOkHttpClientFactory.create(
          userModule, paymentAuthInterceptorProvider));
      // The gateway API uses the payment client without appIdProvider. paymentApiProvider below
      // uses the main client and the appId.
      this.paymentGatewayApiProvider = DoubleCheck.provider(NetworkModule_ProvidePaymentGatewayApiFactory.create(
          userModule, gsonProvider, paymentOkHttpClientProvider));
      this.paymentApiProvider = DoubleCheck.provider(NetworkModule_ProvidePaymentApiFactory.create(userModule,
          gsonProvider, okHttpClientProvider, appIdProvider));
      this.resourceManagerProvider = ResourceManager_Factory.create(appComponent.contextProvider);
      // Factory form of createErrorHandler. Its only consumer is formValidatorProvider on the next
      // line.
      this.errorHandlerProvider = ErrorHandler_Factory.create(resourceManagerProvider, appComponent.busProvider,
          appInteractorProvider);
      this.formValidatorProvider = PersonalDataModule_ProvideFormValidatorFactory.create(module, phoneNumberUtilProvider,
          ageGroupInteractorProvider, errorHandlerProvider, preferencesStorageProvider);
      this.callOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideCallOkHttpClientFactory.create(userModule,
          languageInterceptorProvider, clientHeaderInterceptorProvider, connectivityInterceptorProvider,
          unauthorizedInterceptorProvider));
    }

    /**
     * Each builder method returns a new builder bound to this component. Every setter on those
     * builders rejects null, and build() throws IllegalStateException if a required value was
     * never set.
     */
    @Override
    public ConsultationComponent.Builder consultationComponentBuilder() {
      return new ConsultationBuilder(appComponent, mainComponent);
    }

    @Override
    public LaunchComponent.Builder launchComponentBuilder() {
      return new LaunchBuilder(appComponent, mainComponent);
    }

    @Override
    public MessagePanelComponent.Builder messagePanelComponentBuilder() {
      return new MessagePanelBuilder(appComponent, mainComponent);
    }

    @Override
    public ErrorPanelComponent.Builder errorPanelComponentBuilder() {
      return new ErrorPanelBuilder(appComponent, mainComponent);
    }

    @Override
    public DetailPolicyComponent.Builder detailPolicyComponentBuilder() {
      return new DetailPolicyBuilder(appComponent, mainComponent);
    }

    /**
     * TravellerDetailsBuilder, DeleteTravellerBuilder and DetailPolicyBuilder each require a
     * String value, which their subcomponent passes straight into the presenter's constructor.
     */
    @Override
    public TravellerDetailsComponent.Builder travellerDetailsComponentBuilder() {
      return new TravellerDetailsBuilder(appComponent, mainComponent);
    }

    @Override
    public DeleteTravellerComponent.Builder deleteTravellerComponentBuilder() {
      return new DeleteTravellerBuilder(appComponent, mainComponent);
    }

    @Override
    public ContactsComponent.Builder contactsComponentBuilder() {
      return new ContactsBuilder(appComponent, mainComponent);
    }

    /**
     * Delegates to injectBaseActivity, which sets the router and a new LanguageInteractor on the
     * activity.
     */
    @Override
    public void inject(BaseActivity activity) {
      injectBaseActivity(activity);
    }

    /**
     * Only the IntercomPushClient is set, and it is the same scoped instance PushInteractor holds.
     */
    @Override
    public void inject(NotificationServiceImpl notificationServiceImpl) {
      injectNotificationService(notificationServiceImpl);
    }

    /**
     * The worker receives the scoped SpecialOfferInteractor, so its work updates the same
     * interactor the presenters read.
     */
    @Override
    public void inject(CheckSpecialOffersWorker checkSpecialOffersWorker) {
      injectSpecialOffersWorker(checkSpecialOffersWorker);
    }

    /**
     * Calling this twice yields two presenters with separate RegionInteractor, ResourceManager,
     * ErrorHandler and AccountInteractor objects but the same ScreenRouter, AuthInteractor,
     * UserInteractor and PushInteractor.
     */
    @Override
    public ChangeRegionPresenter changeRegionPresenter() {
      return new ChangeRegionPresenter(appComponent.busProvider.get(), createRegionInteractor(), createResourceManager(),
          authInteractorProvider.get(), createErrorHandler(), userInteractorProvider.get(),
          pushInteractorProvider.get(), createAccountInteractor());
    }

    /**
     * Builds LocaleInteractor fresh, which in turn builds a PolicyInteractor chain and a
     * ConfigInteractor for this presenter alone.
     */
    @Override
    public ChangeLocalePresenter changeLocalePresenter() {
      return new ChangeLocalePresenter(appComponent.busProvider.get(), createLocaleInteractor(),
          authInteractorProvider.get(), createErrorHandler());
    }

    /**
     * Gets a new DateFormatter and a DocumentInteractor whose repository performs its own
     * DownloadManager lookup.
     */
    @Override
    public MedicalDataPresenter medicalDataPresenter() {
      return new MedicalDataPresenter(createResourceManager(), createMedicalDataInteractor(),
          appComponent.busProvider.get(), createErrorHandler(), createExternalAppInteractor(), new DateFormatter(),
          createDocumentInteractor());
    }

    /**
     * Subcomponents without builders are created directly: every call returns a new instance
     * holding references to the app and main components. They keep no scoped state of their own
     * except where noted.
     */
    @Override
    public AboutComponent aboutComponent() {
      return new AboutSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public StartComponent startComponent() {
      return new StartSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public NonAuthComponent nonAuthComponent() {
      return new NonAuthSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public LoginComponent loginComponent() {
      return new LoginSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public PoliciesComponent policiesComponent() {
      return new PoliciesSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public MainPoliciesComponent mainPoliciesComponent() {
      return new MainPoliciesSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public SetPasswordComponent setPasswordComponent() {
      return new SetPasswordSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public SettingsComponent settingsComponent() {
      return new SettingsSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public PaymentCardsComponent paymentCardsComponent() {
      return new PaymentCardsSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public UnauthorizedComponent unauthorizedComponent() {
      return new UnauthorizedSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public TravellersListComponent travellersListComponent() {
      return new TravellersListSubcomponentImpl(appComponent, mainComponent);
    }

    /**
     * Each call creates a new PaymentSubcomponentImpl with its own scoped PaymentRepository and
     * PaymentInteractor. Flows that should share payment state must come from the same returned
     * object.
     */
    @Override
    public PaymentComponent paymentComponent() {
      return new PaymentSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public OnBoardingComponent onBoardingComponent() {
      return new OnBoardingSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public LegalDocumentsComponent legalDocumentsComponent() {
      return new LegalDocumentsSubcomponentImpl(appComponent, mainComponent);
    }

    /**
     * Each OnlineCallSubcomponentImpl creates its own OnlineCallModule in its constructor.
     */
    @Override
    public OnlineCallComponent onlineCallComponent() {
      return new OnlineCallSubcomponentImpl(appComponent, mainComponent);
    }

    @Override
    public GratitudeListComponent gratitudeListComponent() {
      return new GratitudeListSubcomponentImpl(appComponent, mainComponent);
    }

    /**
     * The router is the app-wide one. The LanguageInteractor is new per activity but reads the
     * shared LanguageStorage.
     */
    private BaseActivity injectBaseActivity(BaseActivity activity) {
      BaseActivity_MembersInjector.injectRouter(activity, appComponent.busProvider.get());
      BaseActivity_MembersInjector.injectLanguageInteractor(activity, createLanguageInteractor());
      return activity;
    }

    private NotificationServiceImpl injectNotificationService(NotificationServiceImpl notificationServiceImpl) {
      NotificationServiceImpl_MembersInjector.injectIntercomPushClient(notificationServiceImpl,
          intercomPushClientProvider.get());
      return notificationServiceImpl;
    }

    private CheckSpecialOffersWorker injectSpecialOffersWorker(CheckSpecialOffersWorker checkSpecialOffersWorker) {
      CheckSpecialOffersWorker_MembersInjector.injectSpecialOfferInteractor(checkSpecialOffersWorker,
          specialOfferInteractorProvider.get());
      return checkSpecialOffersWorker;
    }
  }

  /**
   * Gives GratitudeListPresenter the app-wide router and nothing else.
   */
  private static final class GratitudeListSubcomponentImpl implements GratitudeListComponent {
    private final GratitudeListSubcomponentImpl gratitudeListSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private GratitudeListSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    @Override
    public GratitudeListPresenter gratitudeListPresenter() {
      return new GratitudeListPresenter(appComponent.busProvider.get());
    }
  }

  /**
   * Builds call-screen presenters. The module is created here and kept, because the audio manager
   * and wake-lock helpers call its provide methods on every presenter request.
   */
  private static final class OnlineCallSubcomponentImpl implements OnlineCallComponent {
    private final OnlineCallSubcomponentImpl onlineCallSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final OnlineCallModule module;

    private OnlineCallSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.module = new OnlineCallModule();
    }

    /**
     * Uses the dedicated call client and a new AccountInteractor for each repository.
     */
    private OnlineCallRepository createOnlineCallRepository() {
      return new OnlineCallRepository(mainComponent.callOkHttpClientProvider.get(), mainComponent.createAccountInteractor());
    }

    private OnlineCallInteractor createOnlineCallInteractor() {
      return new OnlineCallInteractor(createOnlineCallRepository());
    }

    /**
     * Each call asks the module for an AudioManager from the app context. Nothing is cached.
     */
    private AudioManager createAudioManager() {
      return OnlineCallModule_ProvideAudioManagerFactory.provideAudioManager(module, appComponent.context);
    }

    /**
     * Each call asks the module for a new WakeLock, so each OnlineCallPresenter holds a WakeLock
     * object of its own.
     */
    private PowerManager.WakeLock createWakeLock() {
      return OnlineCallModule_ProvideWakeLockFactory.provideWakeLock(module, appComponent.context);
    }

    @Override
    public OnlineCallPresenter onlineCallPresenter() {
      // The presenter also receives the raw app Context directly, alongside the managers derived
      // from it.
      return new OnlineCallPresenter(createOnlineCallInteractor(), mainComponent.createErrorHandler(),
          appComponent.context, createAudioManager(), createWakeLock(), appComponent.busProvider.get());
    }
  }

  private static final class LegalDocumentsSubcomponentImpl implements LegalDocumentsComponent {
    private final LegalDocumentsSubcomponentImpl legalDocumentsSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private LegalDocumentsSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    @Override
    public LegalDocumentsPresenter legalDocumentsPresenter() {
      // Receives a new ConfigInteractor, ErrorHandler and ExternalAppInteractor, plus the app-wide
      // router.
      return new LegalDocumentsPresenter(mainComponent.createConfigInteractor(), mainComponent.createErrorHandler(),
          appComponent.busProvider.get(), mainComponent.createExternalAppInteractor());
    }
  }

  private static final class OnBoardingSubcomponentImpl implements OnBoardingComponent {
    private final OnBoardingSubcomponentImpl onBoardingSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private OnBoardingSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    /**
     * Combines the scoped UserInteractor and AuthInteractor with the app-level SettingsState.
     * StartSubcomponentImpl has an identical helper, so a change here likely belongs there too.
     */
    private FirstLaunchInteractor createFirstLaunchInteractor() {
      return new FirstLaunchInteractor(mainComponent.userInteractorProvider.get(),
          mainComponent.authInteractorProvider.get(), appComponent.statusProvider.get());
    }

    @Override
    public OnBoardingPresenter onBoardingPresenter() {
      return new OnBoardingPresenter(appComponent.busProvider.get(), createFirstLaunchInteractor());
    }
  }

  /**
   * Owns the scoped PaymentRepository and PaymentInteractor. The buy flow, prolong flow and result
   * components built from one instance all share them, so payment state set in one flow is visible
   * in the others from the same parent.
   */
  private static final class PaymentSubcomponentImpl implements PaymentComponent {
    private Provider<PaymentRepository> paymentRepositoryProvider;
    private Provider<PaymentInteractor> paymentInteractorProvider;
    private final PaymentSubcomponentImpl paymentSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private PaymentSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      initialize();
    }

    /**
     * The repository must be assigned before the interactor line, which captures
     * paymentRepositoryProvider.
     */
    private void initialize() {
      // Combines both payment APIs with the buy-flow API, the phone formatter, the payment session
      // storage and several interactors. Every dependency apart from the response mapper comes
      // from MainComponentImpl's providers.
      this.paymentRepositoryProvider = DoubleCheck.provider(PaymentRepository_Factory.create(
          mainComponent.buyFlowApiProvider, mainComponent.paymentGatewayApiProvider, mainComponent.paymentApiProvider,
          mainComponent.authInteractorProvider, mainComponent.userInteractorProvider,
          mainComponent.phoneNumberFormatterProvider, PaymentResponseMapper_Factory.create(),
          mainComponent.paymentSessionStorageProvider, mainComponent.accountInteractorProvider));
      // Scoped per PaymentSubcomponentImpl. PaymentPresenter, ResultPresenter, the flow
      // interactors and both PaymentInternal presenters read this one instance.
      this.paymentInteractorProvider = DoubleCheck.provider(PaymentInteractor_Factory.create(paymentRepositoryProvider,
          mainComponent.policyInteractorProvider, mainComponent.tripInteractorProvider,
          mainComponent.pushInteractorProvider, mainComponent.sessionRepositoryProvider,
          mainComponent.accountInteractorProvider));
    }

    @Override
    public BuyFlowComponent.Builder buyFlowComponentBuilder() {
      // Passes this subcomponent to the builder, so the buy flow's PriceInteractor and
      // BuyFlowInteractor receive this paymentInteractorProvider.
      return new BuyFlowBuilder(appComponent, mainComponent, paymentSubcomponent);
    }

    @Override
    public ProlongComponent.Builder prolongComponentBuilder() {
      // Same pattern for the prolong flow: ProlongInteractor is wired to this subcomponent's
      // PaymentInteractor.
      return new ProlongBuilder(appComponent, mainComponent, paymentSubcomponent);
    }

    @Override
    public PaymentPresenter paymentPresenter() {
      // Each presenter gets the scoped PaymentInteractor, so two PaymentPresenters from one
      // subcomponent share it.
      return new PaymentPresenter(paymentInteractorProvider.get());
    }

    @Override
    public ResultComponent resultComponent() {
      return new ResultSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent);
    }

    @Override
    public void inject(PaymentActivity paymentActivity) {
    }
  }

  /**
   * Result screen wiring under a payment subcomponent. Its presenter sees the same
   * PaymentInteractor as the flows that ran before it.
   */
  private static final class ResultSubcomponentImpl implements ResultComponent {
    private final ResultSubcomponentImpl resultSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;

    private ResultSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
    }

    /**
     * Same wiring as the PolicyListLoader helpers in MainPoliciesSubcomponentImpl and
     * StartSubcomponentImpl: each call builds a new ConfigInteractor and AccountInteractor around
     * the scoped UserInteractor and TripInteractor.
     */
    private PolicyListLoader createPolicyListLoader() {
      return new PolicyListLoader(mainComponent.userInteractorProvider.get(), mainComponent.tripInteractorProvider.get(),
          new DateFormatter(), mainComponent.createConfigInteractor(), mainComponent.createAccountInteractor());
    }

    @Override
    public ResultPresenter resultPresenter() {
      // Takes the payment subcomponent's scoped PaymentInteractor, a new DocumentInteractor and a
      // new LanguageInteractor.
      return new ResultPresenter(appComponent.busProvider.get(), mainComponent.authInteractorProvider.get(),
          paymentSubcomponent.paymentInteractorProvider.get(), new DateFormatter(),
          mainComponent.createDocumentInteractor(), mainComponent.appInteractorProvider.get(),
          mainComponent.createLanguageInteractor(), createPolicyListLoader());
    }
  }

  /**
   * Prolong flow scope. It holds its own navigation container, router and holder, plus a scoped
   * ProlongInteractor, date limits and promo-code interactor. Each build of ProlongBuilder creates
   * a new instance, so two prolong flows never share these objects.
   */
  private static final class ProlongSubcomponentImpl implements ProlongComponent {
    /**
     * Wraps the userAgent the builder required. ProlongInteractor is its only reader.
     */
    private Provider<String> userAgentProvider;
    private Provider<ProlongInteractor> prolongInteractorProvider;
    /**
     * Flow-local navigation container, separate from AppComponent's. Its router goes to
     * ProlongPresenter as the second router argument, and its holder goes into
     * ProlongFlowFragment.
     */
    private Provider<ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter>> busSubjectProvider;
    private Provider<ru.zenvinex.ScreenRouter> busProvider;
    private Provider<ru.zenvinex.NavigatorHolder> eventBusProvider;
    private Provider<ProlongDateLimits> dateLimitsProvider;
    private Provider<PromoCodeInteractor> promoCodeInteractorProvider;
    private final ProlongSubcomponentImpl prolongSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final ProlongModule module;
    /**
     * Boxed flag set by the builder after a null check, so unboxing it in createSteps cannot
     * throw.
     */
    private final Boolean isEnabled;

    /**
     * Fields are assigned before initialize. initialize itself reads only its parameters and the
     * parent components.
     */
    private ProlongSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, ProlongModule module, ProlongNavigationModule module2,
        String userAgent, Boolean isEnabled) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.module = module;
      this.isEnabled = isEnabled;
      initialize(module, module2, userAgent, isEnabled);
    }

    /**
     * Not scoped: each ProlongPresenter gets a list built on this call from the module and the
     * unboxed flag. The buy flow, by contrast, caches its steps list.
     */
    private List<BuyFlowStep> createSteps() {
      return ProlongModule_ProvideStepsFactory.provideSteps(module, isEnabled.booleanValue());
    }

    /**
     * Same wiring as the PromoCodeHandler helpers in the buy flow, main policies, non-auth and
     * start subcomponents: a new handler over the scoped SpecialOfferInteractor.
     */
    private PromoCodeHandler createPromoCodeHandler() {
      return new PromoCodeHandler(mainComponent.specialOfferInteractorProvider.get());
    }

    /**
     * prolongInteractorProvider must precede promoCodeInteractorProvider, which captures it.
     * busSubjectProvider must precede the router and holder lines.
     */
    private void initialize(ProlongModule module, ProlongNavigationModule module2, String userAgent,
        Boolean isEnabled) {
      this.userAgentProvider = InstanceFactory.create(userAgent);
      // ProlongInteractor mixes flow-local input (userAgent), the parent's scoped
      // PaymentInteractor and MainComponentImpl providers, some of them unscoped
      // (PolicyInteractor, PaymentCardInteractor, AccountInteractor).
      this.prolongInteractorProvider = DoubleCheck.provider(ProlongInteractor_Factory.create(userAgentProvider,
          mainComponent.policyInteractorProvider, paymentSubcomponent.paymentInteractorProvider,
          mainComponent.paymentCardInteractorProvider, mainComponent.appInteractorProvider,
          mainComponent.accountInteractorProvider, mainComponent.specialOfferInteractorProvider));
      this.busSubjectProvider = DoubleCheck.provider(ProlongNavigationModule_ProvideCiceroneFactory.create(module2));
      // Router and holder share busSubjectProvider, which ties ProlongFlowFragment's holder to the
      // router given to ProlongPresenter.
      this.busProvider = DoubleCheck.provider(ProlongNavigationModule_ProvideRouterFactory.create(module2,
          busSubjectProvider));
      this.eventBusProvider = DoubleCheck.provider(ProlongNavigationModule_ProvideNavigatorHolderFactory.create(module2,
          busSubjectProvider));
      // Scoped date limits from ProlongModule, read by ChooseDatePresenter in
      // ProlongChooseDateSubcomponentImpl.
      this.dateLimitsProvider = DoubleCheck.provider(ProlongModule_ProvideDateLimitsFactory.create(module));
      // The module derives the promo-code interactor from the scoped ProlongInteractor.
      // ProlongPromoSubcomponentImpl passes it to PromoPresenter.
      this.promoCodeInteractorProvider = DoubleCheck.provider(ProlongModule_ProvidePromoCodeInteractorFactory.create(
          module, prolongInteractorProvider));
    }

    @Override
    public ProlongPaymentInternalComponent.Builder paymentInternalComponentBuilder() {
      // Passes this flow, so the internal payment presenter reads this flow's ProlongInteractor.
      return new ProlongPaymentInternalBuilder(appComponent, mainComponent, paymentSubcomponent, prolongSubcomponent);
    }

    @Override
    public ProlongPresenter prolongPresenter() {
      // Receives the app-wide router first and this flow's router second. It also receives a new
      // steps list, the shared SystemMonitor, the raw isEnabled flag, and new ConfigInteractor,
      // ErrorHandler and AccountInteractor objects.
      return new ProlongPresenter(prolongInteractorProvider.get(), appComponent.busProvider.get(), busProvider.get(),
          createSteps(), new DateFormatter(), mainComponent.createResourceManager(), appComponent.systemProvider.get(),
          mainComponent.createErrorHandler(), mainComponent.appInteractorProvider.get(), isEnabled,
          mainComponent.specialOfferInteractorProvider.get(), createPromoCodeHandler(),
          paymentSubcomponent.paymentInteractorProvider.get(), mainComponent.createAccountInteractor(),
          mainComponent.userInteractorProvider.get(), mainComponent.pushInteractorProvider.get(),
          mainComponent.createConfigInteractor());
    }

    @Override
    public void inject(ProlongFlowFragment prolongFlowFragment) {
      injectProlongFlow(prolongFlowFragment);
    }

    @Override
    public ProlongChooseDateComponent chooseDateComponent() {
      return new ProlongChooseDateSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, prolongSubcomponent);
    }

    @Override
    public ProlongPaymentComponent prolongPaymentComponent() {
      return new ProlongPaymentSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, prolongSubcomponent);
    }

    @Override
    public PromoComponent promoComponent() {
      return new ProlongPromoSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, prolongSubcomponent);
    }

    /**
     * Injects the holder from this flow's container, not AppComponent's.
     */
    private ProlongFlowFragment injectProlongFlow(ProlongFlowFragment prolongFlowFragment) {
      ProlongFlowFragment_MembersInjector.injectNavigatorHolder(prolongFlowFragment, eventBusProvider.get());
      return prolongFlowFragment;
    }
  }

  /**
   * PromoComponent for the prolong flow. The buy flow has its own implementation that differs only
   * in the source of the promo-code interactor.
   */
  private static final class ProlongPromoSubcomponentImpl implements PromoComponent {
    private final ProlongPromoSubcomponentImpl prolongPromoSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final ProlongSubcomponentImpl prolongSubcomponent;

    private ProlongPromoSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, ProlongSubcomponentImpl prolongSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.prolongSubcomponent = prolongSubcomponent;
    }

    @Override
    public PromoPresenter promoPresenter() {
      // The promo-code interactor comes from the prolong scope, and the PaymentInteractor from the
      // parent payment scope.
      return new PromoPresenter(prolongSubcomponent.promoCodeInteractorProvider.get(),
          paymentSubcomponent.paymentInteractorProvider.get(), mainComponent.createErrorHandler(),
          mainComponent.appInteractorProvider.get());
    }

    @Override
    public void inject(EnterPromoDialog enterPromoDialog) {
    }
  }

  private static final class ProlongPaymentSubcomponentImpl implements ProlongPaymentComponent {
    private final ProlongPaymentSubcomponentImpl prolongPaymentSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final ProlongSubcomponentImpl prolongSubcomponent;

    private ProlongPaymentSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, ProlongSubcomponentImpl prolongSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.prolongSubcomponent = prolongSubcomponent;
    }

    @Override
    public ProlongPaymentPresenter prolongPaymentPresenter() {
      // Reads this flow's ProlongInteractor and the raw isEnabled flag, and builds a new
      // PaymentMethodViewMapper.
      return new ProlongPaymentPresenter(prolongSubcomponent.prolongInteractorProvider.get(),
          mainComponent.createErrorHandler(), new PaymentMethodViewMapper(), mainComponent.createResourceManager(),
          mainComponent.createAccountInteractor(), mainComponent.appInteractorProvider.get(),
          prolongSubcomponent.isEnabled, appComponent.busProvider.get());
    }
  }

  private static final class ProlongChooseDateSubcomponentImpl implements ProlongChooseDateComponent {
    private final ProlongChooseDateSubcomponentImpl chooseDateSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final ProlongSubcomponentImpl prolongSubcomponent;

    private ProlongChooseDateSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, ProlongSubcomponentImpl prolongSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.prolongSubcomponent = prolongSubcomponent;
    }

    @Override
    public ChooseDatePresenter chooseDatePresenter() {
      // Uses the prolong flow's scoped date limits and interactor with a new CalendarHelper. This
      // ChooseDatePresenter is the prolong one imported at the top.
      return new ChooseDatePresenter(prolongSubcomponent.dateLimitsProvider.get(),
          prolongSubcomponent.prolongInteractorProvider.get(), new CalendarHelper());
    }
  }

  /**
   * Carries an int value set through its builder, passed unchanged to PaymentInternalPresenter.
   */
  private static final class ProlongPaymentInternalSubcomponentImpl implements ProlongPaymentInternalComponent {
    private final ProlongPaymentInternalSubcomponentImpl prolongPaymentInternalSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final ProlongSubcomponentImpl prolongSubcomponent;
    private final Integer value;

    private ProlongPaymentInternalSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, ProlongSubcomponentImpl prolongSubcomponent, Integer value) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.prolongSubcomponent = prolongSubcomponent;
      this.value = value;
    }

    @Override
    public PaymentInternalPresenter paymentInternalPresenter() {
      // Receives the app-wide router, a new WebPaymentHelper, the prolong flow's interactor, the
      // value and the parent's PaymentInteractor.
      return new PaymentInternalPresenter(appComponent.busProvider.get(), new WebPaymentHelper(),
          prolongSubcomponent.prolongInteractorProvider.get(), value,
          paymentSubcomponent.paymentInteractorProvider.get());
    }
  }

  /**
   * Buy flow scope. It mirrors the prolong flow with its own container, router and holder, and
   * adds scoped price and buy-flow interactors. Each build of BuyFlowBuilder yields a new
   * instance, so the price and buy-flow state start fresh for every flow.
   */
  private static final class BuyFlowSubcomponentImpl implements BuyFlowComponent {
    private Provider<ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter>> busSubjectProvider;
    private Provider<ru.zenvinex.ScreenRouter> busProvider;
    /**
     * Provider form of the isEnabled flag, needed because the interactor factories take providers.
     * The isEnabled field holds the same Boolean for direct constructor calls.
     */
    private Provider<Boolean> isEnabledProvider;
    /**
     * Unscoped request mapper, built over a new PriceMapper factory. Only PriceRepository reads
     * it.
     */
    private Provider<BuyFlowRequestMapper> requestMapperProvider;
    private Provider<PriceRepository> priceRepositoryProvider;
    private Provider<PriceInteractor> priceInteractorProvider;
    private Provider<BuyFlowInteractor> buyFlowInteractorProvider;
    /**
     * Scoped, so BuyFlowPresenter receives the same steps list each time it is requested from this
     * subcomponent.
     */
    private Provider<List<BuyFlowStep>> stepsProvider;
    private Provider<ru.zenvinex.NavigatorHolder> eventBusProvider;
    private Provider<DateLimits> dateLimitsProvider;
    private Provider<PromoCodeInteractor> promoCodeInteractorProvider;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final Boolean isEnabled;

    private BuyFlowSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowNavigationModule module, BuyFlowModule module2,
        Boolean isEnabled) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.isEnabled = isEnabled;
      initialize(module, module2, isEnabled);
    }

    /**
     * Same wiring as NonAuthSubcomponentImpl and StartSubcomponentImpl: scoped AuthInteractor and
     * TripInteractor, plus a new ResourceManager, DateFormatter and ConfigInteractor.
     */
    private NonAuthPolicyMapper createNonAuthPolicyMapper() {
      return new NonAuthPolicyMapper(mainComponent.authInteractorProvider.get(), mainComponent.createResourceManager(),
          mainComponent.tripInteractorProvider.get(), new DateFormatter(), mainComponent.createConfigInteractor());
    }

    /**
     * New TripDatesInteractor per call over the scoped TripInteractor.
     */
    private TripDatesInteractor createTripDatesInteractor() {
      return new TripDatesInteractor(mainComponent.tripInteractorProvider.get());
    }

    private PromoCodeHandler createPromoCodeHandler() {
      return new PromoCodeHandler(mainComponent.specialOfferInteractorProvider.get());
    }

    /**
     * The chain runs priceRepository to priceInteractor to buyFlowInteractor to
     * promoCodeInteractor, and each line captures the previous provider. busSubjectProvider must
     * precede the router and holder lines.
     */
    private void initialize(BuyFlowNavigationModule module, BuyFlowModule module2, Boolean isEnabled) {
      this.busSubjectProvider = DoubleCheck.provider(BuyFlowNavigationModule_ProvideCiceroneFactory.create(module));
      this.busProvider = DoubleCheck.provider(BuyFlowNavigationModule_ProvideRouterFactory.create(module,
          busSubjectProvider));
      this.isEnabledProvider = InstanceFactory.create(isEnabled);
      this.requestMapperProvider = BuyFlowRequestMapper_Factory.create(PriceMapper_Factory.create());
      // PriceRepository is scoped per flow and built on the buy-flow API, the request mapper and
      // the scoped AppInteractor.
      this.priceRepositoryProvider = DoubleCheck.provider(PriceRepository_Factory.create(mainComponent.buyFlowApiProvider,
          requestMapperProvider, mainComponent.appInteractorProvider));
      // PriceInteractor takes the parent payment subcomponent's PaymentInteractor and the flow's
      // isEnabled provider.
      this.priceInteractorProvider = DoubleCheck.provider(PriceInteractor_Factory.create(priceRepositoryProvider,
          paymentSubcomponent.paymentInteractorProvider, mainComponent.appInteractorProvider,
          mainComponent.tripInteractorProvider, isEnabledProvider));
      // BuyFlowInteractor is built from eleven providers. Among them, formValidatorProvider and
      // accountInteractorProvider are unscoped, so it holds its own validator and
      // AccountInteractor, fixed once it is created.
      this.buyFlowInteractorProvider = DoubleCheck.provider(BuyFlowInteractor_Factory.create(
          mainComponent.userInteractorProvider, mainComponent.specialOfferInteractorProvider, isEnabledProvider,
          mainComponent.ageGroupInteractorProvider, mainComponent.tripInteractorProvider,
          paymentSubcomponent.paymentInteractorProvider, mainComponent.travellerInteractorProvider,
          mainComponent.formValidatorProvider, priceInteractorProvider, mainComponent.appInteractorProvider,
          mainComponent.accountInteractorProvider));
      this.stepsProvider = DoubleCheck.provider(BuyFlowNavigationModule_ProvideStepsFactory.create(module));
      this.eventBusProvider = DoubleCheck.provider(BuyFlowNavigationModule_ProvideNavigatorHolderFactory.create(module,
          busSubjectProvider));
      // Scoped date limits from BuyFlowModule, used by the buy-flow ChooseDatePresenter.
      this.dateLimitsProvider = DoubleCheck.provider(BuyFlowModule_ProvideDateLimitsFactory.create(module2));
      // The module derives the promo-code interactor from this flow's BuyFlowInteractor.
      this.promoCodeInteractorProvider = DoubleCheck.provider(BuyFlowModule_ProvidePromoCodeInteractorFactory.create(
          module2, buyFlowInteractorProvider));
    }

    @Override
    public PaymentInternalComponent.Builder paymentInternalComponentBuilder() {
      return new BuyFlowPaymentInternalBuilder(appComponent, mainComponent, paymentSubcomponent, buyFlowSubcomponent);
    }

    @Override
    public BuyFlowPresenter buyFlowPresenter() {
      // Receives the app-wide router first and this flow's router second, the cached steps list,
      // the shared SystemMonitor, and a new mapper, TripDatesInteractor, PromoCodeHandler,
      // ConfigInteractor, ErrorHandler, ResourceManager and AccountInteractor.
      return new BuyFlowPresenter(appComponent.busProvider.get(), busProvider.get(), buyFlowInteractorProvider.get(),
          stepsProvider.get(), mainComponent.ageGroupInteractorProvider.get(),
          mainComponent.phoneNumberFormatterProvider.get(), new DateFormatter(), mainComponent.createErrorHandler(),
          mainComponent.createResourceManager(), createNonAuthPolicyMapper(), createTripDatesInteractor(),
          mainComponent.tripInteractorProvider.get(), isEnabled, mainComponent.appInteractorProvider.get(),
          mainComponent.authInteractorProvider.get(), createPromoCodeHandler(),
          mainComponent.specialOfferInteractorProvider.get(), paymentSubcomponent.paymentInteractorProvider.get(),
          mainComponent.createAccountInteractor(), mainComponent.userInteractorProvider.get(),
          mainComponent.pushInteractorProvider.get(), mainComponent.createConfigInteractor(),
          appComponent.systemProvider.get());
    }

    @Override
    public void inject(BuyFlowFragment buyFlowFragment) {
      injectBuyFlow(buyFlowFragment);
    }

    @Override
    public ChooseCountryComponent chooseCountryComponent() {
      return new ChooseCountrySubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, buyFlowSubcomponent);
    }

    @Override
    public ChooseDateComponent chooseDateComponent() {
      return new BuyFlowChooseDateSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, buyFlowSubcomponent);
    }

    @Override
    public AgeGroupsComponent ageGroupsComponent() {
      return new AgeGroupsSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, buyFlowSubcomponent);
    }

    @Override
    public RateComponent rateComponent() {
      return new RateSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, buyFlowSubcomponent);
    }

    @Override
    public PersonalDataComponent personalDataComponent() {
      return new PersonalDataSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, buyFlowSubcomponent);
    }

    @Override
    public PriceChangeComponent priceChangeComponent() {
      return new PriceChangeSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, buyFlowSubcomponent);
    }

    @Override
    public ChoosePaymentComponent choosePaymentComponent() {
      return new ChoosePaymentSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, buyFlowSubcomponent);
    }

    @Override
    public PromoComponent promoComponent() {
      return new BuyFlowPromoSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, buyFlowSubcomponent);
    }

    /**
     * Injects the holder built from this flow's container, pairing it with the flow router given
     * to BuyFlowPresenter.
     */
    private BuyFlowFragment injectBuyFlow(BuyFlowFragment buyFlowFragment) {
      BuyFlowFragment_MembersInjector.injectNavigatorHolder(buyFlowFragment, eventBusProvider.get());
      return buyFlowFragment;
    }
  }

  private static final class BuyFlowPromoSubcomponentImpl implements PromoComponent {
    private final BuyFlowPromoSubcomponentImpl buyFlowPromoSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent;

    private BuyFlowPromoSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowSubcomponentImpl buyFlowSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.buyFlowSubcomponent = buyFlowSubcomponent;
    }

    @Override
    public PromoPresenter promoPresenter() {
      // The promo-code interactor comes from this buy flow; the PaymentInteractor comes from the
      // payment subcomponent above it.
      return new PromoPresenter(buyFlowSubcomponent.promoCodeInteractorProvider.get(),
          paymentSubcomponent.paymentInteractorProvider.get(), mainComponent.createErrorHandler(),
          mainComponent.appInteractorProvider.get());
    }

    @Override
    public void inject(EnterPromoDialog enterPromoDialog) {
    }
  }

  private static final class ChoosePaymentSubcomponentImpl implements ChoosePaymentComponent {
    private final ChoosePaymentSubcomponentImpl choosePaymentSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent;

    private ChoosePaymentSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowSubcomponentImpl buyFlowSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.buyFlowSubcomponent = buyFlowSubcomponent;
    }

    @Override
    public ChoosePaymentPresenter choosePaymentPresenter() {
      // Takes the flow's BuyFlowInteractor with a new PaymentCardInteractor, mapper, ErrorHandler,
      // ResourceManager and AccountInteractor.
      return new ChoosePaymentPresenter(mainComponent.createPaymentCardInteractor(), new PaymentMethodViewMapper(),
          mainComponent.createErrorHandler(), buyFlowSubcomponent.buyFlowInteractorProvider.get(),
          mainComponent.createResourceManager(), mainComponent.createAccountInteractor());
    }
  }

  private static final class PriceChangeSubcomponentImpl implements PriceChangeComponent {
    private final PriceChangeSubcomponentImpl priceChangeSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent;

    private PriceChangeSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowSubcomponentImpl buyFlowSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.buyFlowSubcomponent = buyFlowSubcomponent;
    }

    @Override
    public PriceChangePresenter priceChangePresenter() {
      // Only the flow's BuyFlowInteractor and a new ErrorHandler are needed.
      return new PriceChangePresenter(buyFlowSubcomponent.buyFlowInteractorProvider.get(),
          mainComponent.createErrorHandler());
    }
  }

  private static final class PersonalDataSubcomponentImpl implements PersonalDataComponent {
    private final PersonalDataSubcomponentImpl personalDataSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent;

    private PersonalDataSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowSubcomponentImpl buyFlowSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.buyFlowSubcomponent = buyFlowSubcomponent;
    }

    /**
     * DocumentFormatter and PersonalDataFormatter each get their own new DateFormatter.
     */
    private DocumentFormatter createDocumentFormatter() {
      return new DocumentFormatter(new DateFormatter());
    }

    private PersonalDataFormatter createPersonalDataFormatter() {
      return new PersonalDataFormatter(new DateFormatter());
    }

    @Override
    public PersonalDataPresenter personalDataPresenter() {
      // The form validator built here is a separate object from the one BuyFlowInteractor holds,
      // because both createFormValidator and formValidatorProvider build a new instance on each
      // request.
      return new PersonalDataPresenter(buyFlowSubcomponent.buyFlowInteractorProvider.get(),
          mainComponent.createFormValidator(), createDocumentFormatter(), createPersonalDataFormatter(),
          new PersonalDataFieldMapper(), mainComponent.authInteractorProvider.get(),
          mainComponent.createPaymentCardInteractor(), mainComponent.createResourceManager(),
          mainComponent.appInteractorProvider.get(), appComponent.busProvider.get(),
          mainComponent.createAccountInteractor());
    }

    @Override
    public void inject(PersonalDataFragment personalDataFragment) {
      injectPersonalData(personalDataFragment);
    }

    /**
     * The fragment gets yet another validator from createFormValidator, distinct from the
     * presenter's. It also gets the scoped PhoneNumberFormatter, which the presenter's
     * dependencies share.
     */
    private PersonalDataFragment injectPersonalData(PersonalDataFragment personalDataFragment) {
      PersonalDataFragment_MembersInjector.injectFormValidator(personalDataFragment, mainComponent.createFormValidator());
      PersonalDataFragment_MembersInjector.injectPhoneNumberFormatter(personalDataFragment,
          mainComponent.phoneNumberFormatterProvider.get());
      return personalDataFragment;
    }
  }

  private static final class RateSubcomponentImpl implements RateComponent {
    private final RateSubcomponentImpl rateSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent;

    private RateSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowSubcomponentImpl buyFlowSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.buyFlowSubcomponent = buyFlowSubcomponent;
    }

    @Override
    public RatePresenter ratePresenter() {
      // Combines the flow's BuyFlowInteractor with a new RateFormatter, plus the scoped
      // AppInteractor and UserInteractor.
      return new RatePresenter(buyFlowSubcomponent.buyFlowInteractorProvider.get(), new RateFormatter(),
          mainComponent.createErrorHandler(), mainComponent.createResourceManager(),
          mainComponent.createExternalAppInteractor(), mainComponent.appInteractorProvider.get(),
          mainComponent.userInteractorProvider.get(), mainComponent.createAccountInteractor());
    }

    @Override
    public void inject(RateFragment rateFragment) {
    }
  }

  private static final class AgeGroupsSubcomponentImpl implements AgeGroupsComponent {
    private final AgeGroupsSubcomponentImpl ageGroupsSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent;

    private AgeGroupsSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowSubcomponentImpl buyFlowSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.buyFlowSubcomponent = buyFlowSubcomponent;
    }

    @Override
    public AgeGroupsPresenter ageGroupsPresenter() {
      // Takes the scoped AgeGroupInteractor together with the flow's BuyFlowInteractor and a new
      // AgeFormatter.
      return new AgeGroupsPresenter(mainComponent.ageGroupInteractorProvider.get(),
          buyFlowSubcomponent.buyFlowInteractorProvider.get(), mainComponent.createErrorHandler(),
          mainComponent.createExternalAppInteractor(), new AgeFormatter(), mainComponent.appInteractorProvider.get());
    }
  }

  private static final class BuyFlowChooseDateSubcomponentImpl implements ChooseDateComponent {
    private final BuyFlowChooseDateSubcomponentImpl buyFlowChooseDateSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent;

    private BuyFlowChooseDateSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowSubcomponentImpl buyFlowSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.buyFlowSubcomponent = buyFlowSubcomponent;
    }

    /**
     * The fully qualified name selects the buy-flow ChooseDatePresenter, because the prolong
     * presenter of the same simple name is the one imported.
     */
    @Override
    public ru.pelnorel.android.app.presentation.buyflow.date.ChooseDatePresenter chooseDatePresenter() {
      // Argument order differs from the prolong presenter: interactor, CalendarHelper, then this
      // flow's scoped date limits.
      return new ru.pelnorel.android.app.presentation.buyflow.date.ChooseDatePresenter(
          buyFlowSubcomponent.buyFlowInteractorProvider.get(), new CalendarHelper(),
          buyFlowSubcomponent.dateLimitsProvider.get());
    }
  }

  private static final class ChooseCountrySubcomponentImpl implements ChooseCountryComponent {
    private final ChooseCountrySubcomponentImpl chooseCountrySubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent;

    private ChooseCountrySubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowSubcomponentImpl buyFlowSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.buyFlowSubcomponent = buyFlowSubcomponent;
    }

    @Override
    public ChooseCountryPresenter chooseCountryPresenter() {
      // Takes a new CountrySearchInteractor, CountryListMapper and CountrySearchFilter, along with
      // the flow's BuyFlowInteractor and the scoped TripInteractor.
      return new ChooseCountryPresenter(mainComponent.createCountrySearchInteractor(),
          buyFlowSubcomponent.buyFlowInteractorProvider.get(), new CountryListMapper(),
          mainComponent.createErrorHandler(), mainComponent.createResourceManager(),
          mainComponent.createExternalAppInteractor(), new CountrySearchFilter(),
          mainComponent.tripInteractorProvider.get());
    }
  }

  private static final class BuyFlowPaymentInternalSubcomponentImpl implements PaymentInternalComponent {
    private final BuyFlowPaymentInternalSubcomponentImpl buyFlowPaymentInternalSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent;
    private final Integer value;

    private BuyFlowPaymentInternalSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowSubcomponentImpl buyFlowSubcomponent, Integer value) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.buyFlowSubcomponent = buyFlowSubcomponent;
      this.value = value;
    }

    /**
     * Fully qualified to distinguish it from the imported prolong PaymentInternalPresenter. This
     * one also takes PushInteractor, UserInteractor and a new ConfigInteractor.
     */
    @Override
    public ru.pelnorel.android.app.presentation.buyflow.payment.internal.PaymentInternalPresenter paymentInternalPresenter() {
      return new ru.pelnorel.android.app.presentation.buyflow.payment.internal.PaymentInternalPresenter(
          appComponent.busProvider.get(), new WebPaymentHelper(), buyFlowSubcomponent.buyFlowInteractorProvider.get(),
          mainComponent.pushInteractorProvider.get(), mainComponent.userInteractorProvider.get(),
          mainComponent.createConfigInteractor(), value, paymentSubcomponent.paymentInteractorProvider.get());
    }
  }

  private static final class TravellersListSubcomponentImpl implements TravellersListComponent {
    private final TravellersListSubcomponentImpl travellersListSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private TravellersListSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    @Override
    public TravellersListPresenter travellersListPresenter() {
      // Each presenter gets its own TravellerInteractor chain along with a new ResourceManager and
      // ErrorHandler.
      return new TravellersListPresenter(appComponent.busProvider.get(), mainComponent.createTravellerInteractor(),
          mainComponent.createResourceManager(), mainComponent.createErrorHandler());
    }
  }

  private static final class UnauthorizedSubcomponentImpl implements UnauthorizedComponent {
    private final UnauthorizedSubcomponentImpl unauthorizedSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private UnauthorizedSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    @Override
    public UnauthorizedPresenter unauthorizedPresenter() {
      // Needs only the scoped AuthInteractor and the app-wide router.
      return new UnauthorizedPresenter(mainComponent.authInteractorProvider.get(), appComponent.busProvider.get());
    }
  }

  /**
   * Holds one scoped PaymentCardMapper per subcomponent, shared by every PaymentCardListPresenter
   * it builds.
   */
  private static final class PaymentCardsSubcomponentImpl implements PaymentCardsComponent {
    private Provider<PaymentCardMapper> paymentCardMapperProvider;
    private final PaymentCardsSubcomponentImpl paymentCardsSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private PaymentCardsSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      initialize();
    }

    private void initialize() {
      // The mapper is built on first get(), with a DateFormatter supplied by the factory.
      this.paymentCardMapperProvider = DoubleCheck.provider(PaymentCardMapper_Factory.create(
          DateFormatter_Factory.create()));
    }

    @Override
    public DeletePaymentCardComponent.Builder deletePaymentCardComponentBuilder() {
      // Passes this subcomponent to the builder, although the delete presenter built later reads
      // only the main component and its own value.
      return new DeletePaymentCardBuilder(appComponent, mainComponent, paymentCardsSubcomponent);
    }

    @Override
    public PaymentCardListPresenter paymentCardListPresenter() {
      // Receives the scoped mapper, the app-wide router, and a new PaymentCardInteractor and
      // ResourceManager.
      return new PaymentCardListPresenter(appComponent.busProvider.get(), mainComponent.createPaymentCardInteractor(),
          paymentCardMapperProvider.get(), mainComponent.createResourceManager());
    }
  }

  private static final class DeletePaymentCardSubcomponentImpl implements DeletePaymentCardComponent {
    private final DeletePaymentCardSubcomponentImpl deletePaymentCardSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentCardsSubcomponentImpl paymentCardsSubcomponent;
    private final String value;

    private DeletePaymentCardSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentCardsSubcomponentImpl paymentCardsSubcomponent, String value) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentCardsSubcomponent = paymentCardsSubcomponent;
      this.value = value;
    }

    @Override
    public DeletePaymentCardPresenter deletePaymentCardPresenter() {
      // The String value from the builder goes straight into the presenter alongside a new
      // PaymentCardInteractor.
      return new DeletePaymentCardPresenter(mainComponent.createPaymentCardInteractor(), value,
          mainComponent.createErrorHandler(), mainComponent.appInteractorProvider.get());
    }
  }

  private static final class SettingsSubcomponentImpl implements SettingsComponent {
    private final SettingsSubcomponentImpl settingsSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private SettingsSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    @Override
    public SettingsPresenter settingsPresenter() {
      // Uses the scoped UserInteractor, so profile changes made through the email and password
      // children below show up in the same interactor.
      return new SettingsPresenter(mainComponent.createResourceManager(), mainComponent.userInteractorProvider.get(),
          appComponent.busProvider.get(), mainComponent.createErrorHandler());
    }

    @Override
    public ChangeEmailComponent changeEmailComponent() {
      return new ChangeEmailSubcomponentImpl(appComponent, mainComponent, settingsSubcomponent);
    }

    @Override
    public ChangePasswordComponent changePasswordComponent() {
      return new ChangePasswordSubcomponentImpl(appComponent, mainComponent, settingsSubcomponent);
    }
  }

  private static final class ChangePasswordSubcomponentImpl implements ChangePasswordComponent {
    private final ChangePasswordSubcomponentImpl changePasswordSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final SettingsSubcomponentImpl settingsSubcomponent;

    private ChangePasswordSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        SettingsSubcomponentImpl settingsSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.settingsSubcomponent = settingsSubcomponent;
    }

    @Override
    public ChangePasswordPresenter changePasswordPresenter() {
      // ChangeEmailSubcomponentImpl and SetPasswordSubcomponentImpl use the same argument pattern:
      // scoped UserInteractor, new ErrorHandler, new InputValidator and the scoped AppInteractor.
      return new ChangePasswordPresenter(mainComponent.userInteractorProvider.get(), mainComponent.createErrorHandler(),
          new InputValidator(), mainComponent.appInteractorProvider.get());
    }

    @Override
    public void inject(ChangePasswordDialog changePasswordDialog) {
    }
  }

  private static final class ChangeEmailSubcomponentImpl implements ChangeEmailComponent {
    private final ChangeEmailSubcomponentImpl changeEmailSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final SettingsSubcomponentImpl settingsSubcomponent;

    private ChangeEmailSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        SettingsSubcomponentImpl settingsSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.settingsSubcomponent = settingsSubcomponent;
    }

    @Override
    public ChangeEmailPresenter changeEmailPresenter() {
      // A new InputValidator is built per presenter.
      return new ChangeEmailPresenter(mainComponent.userInteractorProvider.get(), mainComponent.createErrorHandler(),
          new InputValidator(), mainComponent.appInteractorProvider.get());
    }

    @Override
    public void inject(ChangeEmailDialog changeEmailDialog) {
    }
  }

  private static final class SetPasswordSubcomponentImpl implements SetPasswordComponent {
    private final SetPasswordSubcomponentImpl setPasswordSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private SetPasswordSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    @Override
    public SetPasswordPresenter setPasswordPresenter() {
      // Same wiring as the settings password presenter, but reached from MainComponentImpl instead
      // of from settings.
      return new SetPasswordPresenter(mainComponent.userInteractorProvider.get(), mainComponent.createErrorHandler(),
          new InputValidator(), mainComponent.appInteractorProvider.get());
    }
  }

  private static final class MainPoliciesSubcomponentImpl implements MainPoliciesComponent {
    private final MainPoliciesSubcomponentImpl mainPoliciesSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private MainPoliciesSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    /**
     * New PolicyNotificationStorage from the raw context on each call. PoliciesSubcomponentImpl
     * builds its own through an identical helper.
     */
    private PolicyNotificationStorage createPolicyNotificationStorage() {
      return new PolicyNotificationStorage(appComponent.context);
    }

    private PolicyNotificationInteractor createPolicyNotificationInteractor() {
      return new PolicyNotificationInteractor(createPolicyNotificationStorage());
    }

    /**
     * Same construction as the PolicyListLoader helpers in the result and start subcomponents.
     */
    private PolicyListLoader createPolicyListLoader() {
      return new PolicyListLoader(mainComponent.userInteractorProvider.get(), mainComponent.tripInteractorProvider.get(),
          new DateFormatter(), mainComponent.createConfigInteractor(), mainComponent.createAccountInteractor());
    }

    private MainPolicyMapper createMainPolicyMapper() {
      return new MainPolicyMapper(new DateFormatter());
    }

    private PromoCodeHandler createPromoCodeHandler() {
      return new PromoCodeHandler(mainComponent.specialOfferInteractorProvider.get());
    }

    @Override
    public MainPoliciesListPresenter mainPoliciesListPresenter() {
      // Takes eighteen arguments. The new ones built on this call are a PolicyInteractor chain (17
      // objects), two ConfigInteractors (one direct, one inside the loader), two
      // AccountInteractors and several formatters. The SettingsState passed last is the app-level
      // one.
      return new MainPoliciesListPresenter(appComponent.busProvider.get(), mainComponent.userInteractorProvider.get(),
          mainComponent.authInteractorProvider.get(), mainComponent.createPolicyInteractor(),
          createPolicyNotificationInteractor(), mainComponent.createErrorHandler(), createPolicyListLoader(),
          createMainPolicyMapper(), mainComponent.tripInteractorProvider.get(), new DateFormatter(),
          mainComponent.createConfigInteractor(), mainComponent.createExternalAppInteractor(),
          mainComponent.appInteractorProvider.get(), mainComponent.pushInteractorProvider.get(),
          createPromoCodeHandler(), mainComponent.specialOfferInteractorProvider.get(),
          mainComponent.createAccountInteractor(), appComponent.statusProvider.get());
    }
  }

  private static final class PoliciesSubcomponentImpl implements PoliciesComponent {
    private final PoliciesSubcomponentImpl policiesSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private PoliciesSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    /**
     * Each call builds a new PolicyItemMapper with its own DateFormatter.
     */
    private PolicyItemMapper createPolicyItemMapper() {
      return new PolicyItemMapper(new DateFormatter());
    }

    private PolicyNotificationStorage createPolicyNotificationStorage() {
      return new PolicyNotificationStorage(appComponent.context);
    }

    private PolicyNotificationInteractor createPolicyNotificationInteractor() {
      return new PolicyNotificationInteractor(createPolicyNotificationStorage());
    }

    @Override
    public PoliciesListPresenter policiesListPresenter() {
      // Receives a new PolicyInteractor chain, mapper and notification interactor together with
      // the app-wide router.
      return new PoliciesListPresenter(appComponent.busProvider.get(), mainComponent.createPolicyInteractor(),
          createPolicyItemMapper(), createPolicyNotificationInteractor(), mainComponent.createErrorHandler(),
          mainComponent.appInteractorProvider.get(), mainComponent.createResourceManager());
    }
  }

  private static final class LoginSubcomponentImpl implements LoginComponent {
    private final LoginSubcomponentImpl loginSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private LoginSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    /**
     * The LoginInteractor takes a new AuthRepository and PolicyInteractor, and the scoped
     * AuthInteractor and UserInteractor. PasswordResetSubcomponentImpl calls this helper on its
     * parent login subcomponent.
     */
    private LoginInteractor createLoginInteractor() {
      return new LoginInteractor(mainComponent.createAuthRepository(), mainComponent.authInteractorProvider.get(),
          mainComponent.userInteractorProvider.get(), mainComponent.createPolicyInteractor());
    }

    @Override
    public LoginPresenter loginPresenter() {
      // Gets its own LoginInteractor, ErrorHandler, ResourceManager, InputValidator and
      // ConfigInteractor.
      return new LoginPresenter(appComponent.busProvider.get(), createLoginInteractor(),
          mainComponent.createErrorHandler(), mainComponent.createResourceManager(), new InputValidator(),
          mainComponent.authInteractorProvider.get(), mainComponent.appInteractorProvider.get(),
          mainComponent.createConfigInteractor());
    }

    @Override
    public PasswordResetComponent.Builder passwordResetComponentBuilder() {
      // The password reset builder keeps this login subcomponent so its presenter can reuse the
      // LoginInteractor helper.
      return new PasswordResetBuilder(appComponent, mainComponent, loginSubcomponent);
    }
  }

  private static final class PasswordResetSubcomponentImpl implements PasswordResetComponent {
    private final PasswordResetSubcomponentImpl passwordResetSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final LoginSubcomponentImpl loginSubcomponent;
    private final String value;

    private PasswordResetSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        LoginSubcomponentImpl loginSubcomponent, String value) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.loginSubcomponent = loginSubcomponent;
      this.value = value;
    }

    @Override
    public PasswordResetPresenter passwordResetPresenter() {
      // Reaches back into the login subcomponent for a new LoginInteractor and passes the
      // builder's String value unchanged.
      return new PasswordResetPresenter(loginSubcomponent.createLoginInteractor(), mainComponent.createResourceManager(),
          mainComponent.createErrorHandler(), value, mainComponent.appInteractorProvider.get());
    }
  }

  private static final class NonAuthSubcomponentImpl implements NonAuthComponent {
    private final NonAuthSubcomponentImpl nonAuthSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private NonAuthSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    /**
     * Identical wiring to the buy flow's and start screen's NonAuthPolicyMapper helpers.
     */
    private NonAuthPolicyMapper createNonAuthPolicyMapper() {
      return new NonAuthPolicyMapper(mainComponent.authInteractorProvider.get(), mainComponent.createResourceManager(),
          mainComponent.tripInteractorProvider.get(), new DateFormatter(), mainComponent.createConfigInteractor());
    }

    private PromoCodeHandler createPromoCodeHandler() {
      return new PromoCodeHandler(mainComponent.specialOfferInteractorProvider.get());
    }

    @Override
    public NonAuthPresenter nonAuthPresenter() {
      // Combines a new CountrySearchInteractor, mapper, ConfigInteractor, ErrorHandler,
      // ExternalAppInteractor, PromoCodeHandler and AccountInteractor with the scoped auth,
      // age-group, trip, app, special-offer and push interactors.
      return new NonAuthPresenter(mainComponent.authInteractorProvider.get(), appComponent.busProvider.get(),
          mainComponent.createCountrySearchInteractor(), mainComponent.ageGroupInteractorProvider.get(),
          createNonAuthPolicyMapper(), mainComponent.tripInteractorProvider.get(),
          mainComponent.createConfigInteractor(), mainComponent.createErrorHandler(),
          mainComponent.createExternalAppInteractor(), mainComponent.appInteractorProvider.get(),
          mainComponent.specialOfferInteractorProvider.get(), mainComponent.pushInteractorProvider.get(),
          createPromoCodeHandler(), mainComponent.createAccountInteractor());
    }
  }

  private static final class StartSubcomponentImpl implements StartComponent {
    private final StartSubcomponentImpl startSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private StartSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    /**
     * This class repeats four helpers found elsewhere (NonAuthPolicyMapper, PolicyListLoader,
     * MainPolicyMapper, PromoCodeHandler) plus FirstLaunchInteractor from onboarding. Changes to
     * one copy should be matched in the others.
     */
    private NonAuthPolicyMapper createNonAuthPolicyMapper() {
      return new NonAuthPolicyMapper(mainComponent.authInteractorProvider.get(), mainComponent.createResourceManager(),
          mainComponent.tripInteractorProvider.get(), new DateFormatter(), mainComponent.createConfigInteractor());
    }

    private PolicyListLoader createPolicyListLoader() {
      return new PolicyListLoader(mainComponent.userInteractorProvider.get(), mainComponent.tripInteractorProvider.get(),
          new DateFormatter(), mainComponent.createConfigInteractor(), mainComponent.createAccountInteractor());
    }

    private MainPolicyMapper createMainPolicyMapper() {
      return new MainPolicyMapper(new DateFormatter());
    }

    private PromoCodeHandler createPromoCodeHandler() {
      return new PromoCodeHandler(mainComponent.specialOfferInteractorProvider.get());
    }

    private FirstLaunchInteractor createFirstLaunchInteractor() {
      return new FirstLaunchInteractor(mainComponent.userInteractorProvider.get(),
          mainComponent.authInteractorProvider.get(), appComponent.statusProvider.get());
    }

    @Override
    public StartPresenter startPresenter() {
      // Receives two ConfigInteractors: one passed directly and one held inside the
      // PolicyListLoader, each built separately.
      return new StartPresenter(appComponent.busProvider.get(), mainComponent.authInteractorProvider.get(),
          mainComponent.createPolicyInteractor(), mainComponent.userInteractorProvider.get(),
          mainComponent.createErrorHandler(), createNonAuthPolicyMapper(), createPolicyListLoader(),
          createMainPolicyMapper(), mainComponent.specialOfferInteractorProvider.get(), createPromoCodeHandler(),
          createFirstLaunchInteractor(), mainComponent.createConfigInteractor());
    }
  }

  private static final class AboutSubcomponentImpl implements AboutComponent {
    private final AboutSubcomponentImpl aboutSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    private AboutSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    @Override
    public AboutPresenter aboutPresenter() {
      // Needs only a new ResourceManager, the app-wide router and the scoped AppInteractor.
      return new AboutPresenter(mainComponent.createResourceManager(), appComponent.busProvider.get(),
          mainComponent.appInteractorProvider.get());
    }
  }

  private static final class ContactsSubcomponentImpl implements ContactsComponent {
    private final ContactsSubcomponentImpl contactsSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    /**
     * The list set through ContactsBuilder, passed unchanged to the presenter.
     */
    private final List<ContactItem> list;

    private ContactsSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        List<ContactItem> list) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.list = list;
    }

    @Override
    public ContactsListPresenter contactsListPresenter() {
      return new ContactsListPresenter(list, appComponent.busProvider.get(), mainComponent.appInteractorProvider.get());
    }
  }

  private static final class DeleteTravellerSubcomponentImpl implements DeleteTravellerComponent {
    private final DeleteTravellerSubcomponentImpl deleteTravellerSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final String value;

    private DeleteTravellerSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent, String value) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.value = value;
    }

    @Override
    public DeleteTravellerPresenter deleteTravellerPresenter() {
      // The builder's String value goes in first, followed by a new TravellerInteractor chain.
      return new DeleteTravellerPresenter(value, mainComponent.createTravellerInteractor(),
          mainComponent.createErrorHandler(), mainComponent.appInteractorProvider.get());
    }
  }

  private static final class TravellerDetailsSubcomponentImpl implements TravellerDetailsComponent {
    private final TravellerDetailsSubcomponentImpl travellerDetailsSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final String value;

    private TravellerDetailsSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        String value) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.value = value;
    }

    @Override
    public TravellerDetailsPresenter travellerDetailsPresenter() {
      // Uses a new form validator, which means a new ErrorHandler and PreferencesStorage inside
      // it, in addition to the separate ErrorHandler passed directly.
      return new TravellerDetailsPresenter(appComponent.busProvider.get(), mainComponent.createTravellerInteractor(),
          mainComponent.createFormValidator(), new DateFormatter(), mainComponent.createErrorHandler(), value,
          mainComponent.createResourceManager(), mainComponent.appInteractorProvider.get());
    }
  }

  private static final class DetailPolicySubcomponentImpl implements DetailPolicyComponent {
    private final DetailPolicySubcomponentImpl detailPolicySubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final String value;

    private DetailPolicySubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent, String value) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.value = value;
    }

    @Override
    public DetailPolicyPresenter detailPolicyPresenter() {
      // The value from the builder is passed after the router, together with new PolicyInteractor
      // and DocumentInteractor chains.
      return new DetailPolicyPresenter(appComponent.busProvider.get(), value, mainComponent.createPolicyInteractor(),
          mainComponent.createResourceManager(), new DateFormatter(), mainComponent.createDocumentInteractor(),
          mainComponent.appInteractorProvider.get(), mainComponent.createErrorHandler(),
          mainComponent.createAccountInteractor());
    }

    @Override
    public void inject(DetailPolicyFragment detailPolicyFragment) {
      injectDetailPolicy(detailPolicyFragment);
    }

    /**
     * DoubleCheck.lazy defers building the FileOpener until the fragment first calls get(), and
     * returns the same object afterwards. Each injection gets its own Lazy, so different fragments
     * get different FileOpeners.
     */
    private DetailPolicyFragment injectDetailPolicy(DetailPolicyFragment detailPolicyFragment) {
      DetailPolicyFragment_MembersInjector.injectFileOpener(detailPolicyFragment,
          DoubleCheck.lazy(FileOpener_Factory.create()));
      return detailPolicyFragment;
    }
  }

  /**
   * Holds the title, message and icon from ErrorPanelBuilder, all three non-null by the time
   * build() ran.
   */
  private static final class ErrorPanelSubcomponentImpl implements ErrorPanelComponent {
    private final ErrorPanelSubcomponentImpl errorPanelSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final String title;
    private final String message;
    private final Integer icon;

    private ErrorPanelSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent, String title,
        String message, Integer icon) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.title = title;
      this.message = message;
      this.icon = icon;
    }

    @Override
    public ErrorPanelPresenter errorPanelPresenter() {
      // Passes the three builder values through and adds a new ExternalAppInteractor.
      return new ErrorPanelPresenter(title, message, icon, mainComponent.createExternalAppInteractor());
    }
  }

  private static final class MessagePanelSubcomponentImpl implements MessagePanelComponent {
    private final MessagePanelSubcomponentImpl messagePanelSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final String title;
    private final String message;

    private MessagePanelSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent, String title,
        String message) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.title = title;
      this.message = message;
    }

    @Override
    public MessagePanelPresenter messagePanelPresenter() {
      // Needs nothing from the parent components, only the two strings.
      return new MessagePanelPresenter(title, message);
    }
  }

  private static final class LaunchSubcomponentImpl implements LaunchComponent {
    private final LaunchSubcomponentImpl launchSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    /**
     * String value from LaunchBuilder, passed to LaunchPresenter as its third argument.
     */
    private final String value;

    private LaunchSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent, String value) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.value = value;
    }

    @Override
    public void inject(LaunchActivity launchActivity) {
      injectLaunch(launchActivity);
    }

    @Override
    public LaunchPresenter launchPresenter() {
      // Includes the app-level SettingsState and StartupInteractor and a new AppVersionInteractor.
      // The remaining interactors are the scoped ones, apart from a new ConfigInteractor.
      return new LaunchPresenter(mainComponent.authInteractorProvider.get(), appComponent.busProvider.get(), value,
          mainComponent.createAppVersionInteractor(), mainComponent.specialOfferInteractorProvider.get(),
          mainComponent.userInteractorProvider.get(), appComponent.statusProvider.get(),
          mainComponent.pushInteractorProvider.get(), mainComponent.createConfigInteractor(),
          appComponent.domainProvider.get());
    }

    /**
     * Sets the app-level NavigatorHolder (paired with the app-wide router), the shared
     * SystemMonitor and the scoped analytics callbacks on the activity.
     */
    private LaunchActivity injectLaunch(LaunchActivity launchActivity) {
      NavigationActivity_MembersInjector.injectNavigatorHolder(launchActivity, appComponent.eventBusProvider.get());
      NavigationActivity_MembersInjector.injectSystemMonitor(launchActivity, appComponent.systemProvider.get());
      NavigationActivity_MembersInjector.injectAnalyticsCallbacks(launchActivity,
          mainComponent.analyticsCallbacksProvider.get());
      return launchActivity;
    }
  }

  private static final class ConsultationSubcomponentImpl implements ConsultationComponent {
    private final ConsultationSubcomponentImpl consultationSubcomponent = this;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final List<ConsultationTopic> list;
    private final String value;

    private ConsultationSubcomponentImpl(AppComponent appComponent, MainComponentImpl mainComponent,
        List<ConsultationTopic> list, String value) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.list = list;
      this.value = value;
    }

    /**
     * New PhoneCaller from the raw context per presenter.
     */
    private PhoneCaller createPhoneCaller() {
      return new PhoneCaller(appComponent.context);
    }

    @Override
    public ConsultationPresenter consultationPresenter() {
      // The topic list and String value from ConsultationBuilder are passed last, in that order.
      return new ConsultationPresenter(appComponent.busProvider.get(), mainComponent.createConfigInteractor(),
          mainComponent.appInteractorProvider.get(), mainComponent.createErrorHandler(), createPhoneCaller(), list,
          value);
    }
  }

  /**
   * Collects the int value for the prolong internal payment screen. The value lives in a boxed
   * Integer field so that build() can detect, through null, that it was never set.
   */
  private static final class ProlongPaymentInternalBuilder implements ProlongPaymentInternalComponent.Builder {
    private Integer value;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final ProlongSubcomponentImpl prolongSubcomponent;

    @Override
    public ProlongPaymentInternalComponent.Builder value(int value) {
      // The interface method delegates to the concrete setter, so callers using either type end up
      // in the same field.
      return setValue(value);
    }

    private ProlongPaymentInternalBuilder(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, ProlongSubcomponentImpl prolongSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.prolongSubcomponent = prolongSubcomponent;
    }

    public ProlongPaymentInternalBuilder setValue(int value) {
      // Integer.valueOf never returns null, so this check cannot fail. It only keeps the pattern
      // shared by the other setters.
      this.value = Preconditions.checkNotNull(Integer.valueOf(value));
      return this;
    }

    @Override
    public ProlongPaymentInternalComponent build() {
      // Throws IllegalStateException if value(...) was never called. For example, new builder then
      // build() fails, while value(3) then build() yields a subcomponent carrying 3.
      Preconditions.checkBuilderRequirement(value, Integer.class);
      return new ProlongPaymentInternalSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent,
          prolongSubcomponent, value);
    }
  }

  /**
   * Collects the userAgent and isEnabled flag for a prolong flow. Both are required.
   */
  private static final class ProlongBuilder implements ProlongComponent.Builder {
    private String userAgent;
    private Boolean isEnabled;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;

    @Override
    public ProlongComponent.Builder userAgent(String userAgent) {
      return setUserAgent(userAgent);
    }

    @Override
    public ProlongComponent.Builder isEnabled(boolean isEnabled) {
      return setEnabled(isEnabled);
    }

    private ProlongBuilder(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
    }

    public ProlongBuilder setUserAgent(String userAgent) {
      // Rejects a null userAgent immediately with NullPointerException rather than waiting for
      // build().
      this.userAgent = Preconditions.checkNotNull(userAgent);
      return this;
    }

    public ProlongBuilder setEnabled(boolean isEnabled) {
      // Boxing a primitive can't produce null, so this never throws. The boxed field stays null
      // until the setter runs, which build() checks.
      this.isEnabled = Preconditions.checkNotNull(Boolean.valueOf(isEnabled));
      return this;
    }

    @Override
    public ProlongComponent build() {
      // Both requirements are checked in order, so a builder missing both reports the userAgent
      // first.
      Preconditions.checkBuilderRequirement(userAgent, String.class);
      Preconditions.checkBuilderRequirement(isEnabled, Boolean.class);
      // Creates new ProlongModule and ProlongNavigationModule objects per build, so every prolong
      // flow gets its own navigation container and scoped interactors.
      return new ProlongSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent, new ProlongModule(),
          new ProlongNavigationModule(), userAgent, isEnabled);
    }
  }

  /**
   * Same shape as ProlongPaymentInternalBuilder, but the subcomponent it builds reads the buy
   * flow's BuyFlowInteractor.
   */
  private static final class BuyFlowPaymentInternalBuilder implements PaymentInternalComponent.Builder {
    private Integer value;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;
    private final BuyFlowSubcomponentImpl buyFlowSubcomponent;

    @Override
    public PaymentInternalComponent.Builder value(int value) {
      return setValue(value);
    }

    private BuyFlowPaymentInternalBuilder(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent, BuyFlowSubcomponentImpl buyFlowSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
      this.buyFlowSubcomponent = buyFlowSubcomponent;
    }

    public BuyFlowPaymentInternalBuilder setValue(int value) {
      this.value = Preconditions.checkNotNull(Integer.valueOf(value));
      return this;
    }

    @Override
    public PaymentInternalComponent build() {
      // Throws IllegalStateException when value(...) was never called.
      Preconditions.checkBuilderRequirement(value, Integer.class);
      return new BuyFlowPaymentInternalSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent,
          buyFlowSubcomponent, value);
    }
  }

  /**
   * Requires only the isEnabled flag. BuyFlowSubcomponentImpl stores the flag both as a Boolean
   * and inside isEnabledProvider.
   */
  private static final class BuyFlowBuilder implements BuyFlowComponent.Builder {
    private Boolean isEnabled;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentSubcomponentImpl paymentSubcomponent;

    @Override
    public BuyFlowComponent.Builder isEnabled(boolean isEnabled) {
      return setEnabled(isEnabled);
    }

    private BuyFlowBuilder(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentSubcomponentImpl paymentSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentSubcomponent = paymentSubcomponent;
    }

    public BuyFlowBuilder setEnabled(boolean isEnabled) {
      this.isEnabled = Preconditions.checkNotNull(Boolean.valueOf(isEnabled));
      return this;
    }

    @Override
    public BuyFlowComponent build() {
      Preconditions.checkBuilderRequirement(isEnabled, Boolean.class);
      // New module objects per build give each buy flow its own container, router, steps list,
      // date limits and price state.
      return new BuyFlowSubcomponentImpl(appComponent, mainComponent, paymentSubcomponent,
          new BuyFlowNavigationModule(), new BuyFlowModule(), isEnabled);
    }
  }

  /**
   * Requires the String that DeletePaymentCardPresenter receives, and keeps the parent payment
   * cards subcomponent for the child.
   */
  private static final class DeletePaymentCardBuilder implements DeletePaymentCardComponent.Builder {
    private String value;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final PaymentCardsSubcomponentImpl paymentCardsSubcomponent;

    @Override
    public DeletePaymentCardComponent.Builder value(String value) {
      return setValue(value);
    }

    private DeletePaymentCardBuilder(AppComponent appComponent, MainComponentImpl mainComponent,
        PaymentCardsSubcomponentImpl paymentCardsSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.paymentCardsSubcomponent = paymentCardsSubcomponent;
    }

    public DeletePaymentCardBuilder setValue(String value) {
      // A null string fails here with NullPointerException; an empty string is accepted.
      this.value = Preconditions.checkNotNull(value);
      return this;
    }

    @Override
    public DeletePaymentCardComponent build() {
      Preconditions.checkBuilderRequirement(value, String.class);
      return new DeletePaymentCardSubcomponentImpl(appComponent, mainComponent, paymentCardsSubcomponent, value);
    }
  }

  /**
   * Requires one String for PasswordResetPresenter. It keeps the login subcomponent so the child
   * can reuse its LoginInteractor helper.
   */
  private static final class PasswordResetBuilder implements PasswordResetComponent.Builder {
    private String value;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;
    private final LoginSubcomponentImpl loginSubcomponent;

    @Override
    public PasswordResetComponent.Builder value(String value) {
      return setValue(value);
    }

    private PasswordResetBuilder(AppComponent appComponent, MainComponentImpl mainComponent,
        LoginSubcomponentImpl loginSubcomponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
      this.loginSubcomponent = loginSubcomponent;
    }

    public PasswordResetBuilder setValue(String value) {
      this.value = Preconditions.checkNotNull(value);
      return this;
    }

    @Override
    public PasswordResetComponent build() {
      // Throws IllegalStateException if value(...) was never called.
      Preconditions.checkBuilderRequirement(value, String.class);
      return new PasswordResetSubcomponentImpl(appComponent, mainComponent, loginSubcomponent, value);
    }
  }

  /**
   * Requires a list of ContactItem for ContactsListPresenter.
   */
  private static final class ContactsBuilder implements ContactsComponent.Builder {
    private List<ContactItem> list;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    @Override
    public ContactsComponent.Builder list(List list) {
      // The interface passes a raw List, so element types are not checked when it is forwarded to
      // setList.
      return setList(list);
    }

    private ContactsBuilder(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    public ContactsBuilder setList(List<ContactItem> list) {
      // A null list throws NullPointerException; an empty list is accepted and reaches the
      // presenter unchanged.
      this.list = Preconditions.checkNotNull(list);
      return this;
    }

    @Override
    public ContactsComponent build() {
      Preconditions.checkBuilderRequirement(list, List.class);
      return new ContactsSubcomponentImpl(appComponent, mainComponent, list);
    }
  }

  /**
   * Requires one String for DeleteTravellerPresenter, checked for null here and for presence in
   * build().
   */
  private static final class DeleteTravellerBuilder implements DeleteTravellerComponent.Builder {
    private String value;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    @Override
    public DeleteTravellerComponent.Builder value(String value) {
      return setValue(value);
    }

    private DeleteTravellerBuilder(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    public DeleteTravellerBuilder setValue(String value) {
      this.value = Preconditions.checkNotNull(value);
      return this;
    }

    @Override
    public DeleteTravellerComponent build() {
      Preconditions.checkBuilderRequirement(value, String.class);
      return new DeleteTravellerSubcomponentImpl(appComponent, mainComponent, value);
    }
  }

  /**
   * Requires one String for TravellerDetailsPresenter, checked the same way as the other
   * single-value builders.
   */
  private static final class TravellerDetailsBuilder implements TravellerDetailsComponent.Builder {
    private String value;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    @Override
    public TravellerDetailsComponent.Builder value(String value) {
      return setValue(value);
    }

    private TravellerDetailsBuilder(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    public TravellerDetailsBuilder setValue(String value) {
      this.value = Preconditions.checkNotNull(value);
      return this;
    }

    @Override
    public TravellerDetailsComponent build() {
      Preconditions.checkBuilderRequirement(value, String.class);
      return new TravellerDetailsSubcomponentImpl(appComponent, mainComponent, value);
    }
  }

  /**
   * Requires one String that DetailPolicyPresenter receives as its second argument.
   */
  private static final class DetailPolicyBuilder implements DetailPolicyComponent.Builder {
    private String value;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    @Override
    public DetailPolicyComponent.Builder value(String value) {
      return setValue(value);
    }

    private DetailPolicyBuilder(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    public DetailPolicyBuilder setValue(String value) {
      this.value = Preconditions.checkNotNull(value);
      return this;
    }

    @Override
    public DetailPolicyComponent build() {
      Preconditions.checkBuilderRequirement(value, String.class);
      return new DetailPolicySubcomponentImpl(appComponent, mainComponent, value);
    }
  }

  /**
   * All three values are required. The int icon is boxed so that build() can tell whether
   * icon(...) was called.
   */
  private static final class ErrorPanelBuilder implements ErrorPanelComponent.Builder {
    private String title;
    private String message;
    private Integer icon;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    @Override
    public ErrorPanelComponent.Builder icon(int icon) {
      return setIcon(icon);
    }

    @Override
    public ErrorPanelComponent.Builder message(String message) {
      return setMessage(message);
    }

    @Override
    public ErrorPanelComponent.Builder title(String title) {
      return setTitle(title);
    }

    private ErrorPanelBuilder(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    public ErrorPanelBuilder setTitle(String title) {
      this.title = Preconditions.checkNotNull(title);
      return this;
    }

    public ErrorPanelBuilder setMessage(String message) {
      this.message = Preconditions.checkNotNull(message);
      return this;
    }

    public ErrorPanelBuilder setIcon(int icon) {
      // Boxing always yields non-null, so only title and message can fail their null checks.
      this.icon = Preconditions.checkNotNull(Integer.valueOf(icon));
      return this;
    }

    @Override
    public ErrorPanelComponent build() {
      // Checks run in the order title, message, icon, so the first unset field among them is the
      // one reported.
      Preconditions.checkBuilderRequirement(title, String.class);
      Preconditions.checkBuilderRequirement(message, String.class);
      Preconditions.checkBuilderRequirement(icon, Integer.class);
      return new ErrorPanelSubcomponentImpl(appComponent, mainComponent, title, message, icon);
    }
  }

  /**
   * Requires both title and message. Its subcomponent reads nothing from the parent components.
   */
  private static final class MessagePanelBuilder implements MessagePanelComponent.Builder {
    private String title;
    private String message;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    @Override
    public MessagePanelComponent.Builder message(String message) {
      return setMessage(message);
    }

    @Override
    public MessagePanelComponent.Builder title(String title) {
      return setTitle(title);
    }

    private MessagePanelBuilder(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    public MessagePanelBuilder setTitle(String title) {
      this.title = Preconditions.checkNotNull(title);
      return this;
    }

    public MessagePanelBuilder setMessage(String message) {
      this.message = Preconditions.checkNotNull(message);
      return this;
    }

    @Override
    public MessagePanelComponent build() {
      Preconditions.checkBuilderRequirement(title, String.class);
      Preconditions.checkBuilderRequirement(message, String.class);
      return new MessagePanelSubcomponentImpl(appComponent, mainComponent, title, message);
    }
  }

  /**
   * Requires one String, passed by LaunchSubcomponentImpl to LaunchPresenter.
   */
  private static final class LaunchBuilder implements LaunchComponent.Builder {
    private String value;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    @Override
    public LaunchComponent.Builder value(String value) {
      return setValue(value);
    }

    private LaunchBuilder(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    public LaunchBuilder setValue(String value) {
      this.value = Preconditions.checkNotNull(value);
      return this;
    }

    @Override
    public LaunchComponent build() {
      Preconditions.checkBuilderRequirement(value, String.class);
      return new LaunchSubcomponentImpl(appComponent, mainComponent, value);
    }
  }

  /**
   * Requires both a ConsultationTopic list and a String, set in either order.
   */
  private static final class ConsultationBuilder implements ConsultationComponent.Builder {
    private List<ConsultationTopic> list;
    private String value;
    private final AppComponent appComponent;
    private final MainComponentImpl mainComponent;

    @Override
    public ConsultationComponent.Builder value(String value) {
      return setValue(value);
    }

    @Override
    public ConsultationComponent.Builder list(List list) {
      // Like ContactsBuilder, this accepts a raw List, so element types are not checked when it is
      // forwarded.
      return setList(list);
    }

    private ConsultationBuilder(AppComponent appComponent, MainComponentImpl mainComponent) {
      this.appComponent = appComponent;
      this.mainComponent = mainComponent;
    }

    public ConsultationBuilder setList(List<ConsultationTopic> list) {
      this.list = Preconditions.checkNotNull(list);
      return this;
    }

    public ConsultationBuilder setValue(String value) {
      this.value = Preconditions.checkNotNull(value);
      return this;
    }

    @Override
    public ConsultationComponent build() {
      // Checks list before value, so a builder missing both reports the list.
      Preconditions.checkBuilderRequirement(list, List.class);
      Preconditions.checkBuilderRequirement(value, String.class);
      return new ConsultationSubcomponentImpl(appComponent, mainComponent, list, value);
    }
  }

  /**
   * Requires the appId, which the API factories and DocumentRepository read.
   */
  private static final class MainComponentBuilder implements MainComponent.Builder {
    private String appId;
    private final AppComponent appComponent;

    @Override
    public MainComponent.Builder appId(String appId) {
      return setAppId(appId);
    }

    private MainComponentBuilder(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    public MainComponentBuilder setAppId(String appId) {
      // A null appId fails here with NullPointerException, before it can reach InstanceFactory.
      this.appId = Preconditions.checkNotNull(appId);
      return this;
    }

    @Override
    public MainComponent build() {
      Preconditions.checkBuilderRequirement(appId, String.class);
      // Each build creates all seven module objects anew, so every MainComponentImpl has its own
      // HTTP clients, databases and scoped interactors, while all of them share this AppComponent.
      return new MainComponentImpl(appComponent, new NetworkModule(), new ConfigModule(), new DatabaseModule(),
          new PersonalDataModule(), new AnalyticsModule(), new IntercomModule(), new NotificationModule(), appId);
    }
  }

  /**
   * The outermost builder; the Context is its only input.
   */
  private static final class AppComponentBuilder implements ApplicationComponent.Builder {
    private Context context;

    @Override
    public ApplicationComponent.Builder context(Context context) {
      return setContext(context);
    }

    public AppComponentBuilder setContext(Context context) {
      // A null Context throws NullPointerException here. Without any call, build() throws
      // IllegalStateException instead.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(context, Context.class);
      // New NavigationModule and AppModule objects are created per build. Two builds therefore
      // yield two independent app graphs, each with its own router and SettingsState.
      return new AppComponent(new NavigationModule(), new AppModule(), context);
    }
  }
}
