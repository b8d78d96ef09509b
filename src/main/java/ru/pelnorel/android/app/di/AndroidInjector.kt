/*
 * Holds the app's Dagger graph as one process-wide object: an application component built from a
 * Context, a data component built from it with the API base URL, and screen and flow subcomponents
 * built from the data component. Most create methods build a fresh subcomponent on every call. The
 * data, launch, policy details, payment card list, payment, buy flow and prolong flow components
 * are instead cached in fields until their clear method nulls them. getAppComponent must run
 * first, because the builders reach getDataComponent, which reads the lateinit appComponent. The
 * buy and prolong flows both hang off the shared payment component, and each step is built from
 * whichever flow component is cached, starting one with default arguments if none is.
 */
package ru.pelnorel.android.app.di

import android.content.Context
import ru.pelnorel.android.app.di.about.AboutComponent
import ru.pelnorel.android.app.di.app.AppComponent
import ru.pelnorel.android.app.di.app.DaggerAppComponent
import ru.pelnorel.android.app.di.buyflow.BuyFlowComponent
import ru.pelnorel.android.app.di.buyflow.agegroups.AgeGroupsComponent
import ru.pelnorel.android.app.di.buyflow.choosecountry.ChooseCountryComponent
import ru.pelnorel.android.app.di.buyflow.date.ChooseDateComponent as BuyChooseDateComponent
import ru.pelnorel.android.app.di.buyflow.payment.PaymentInternalComponent as BuyPaymentInternalComponent
import ru.pelnorel.android.app.di.buyflow.personaldata.PersonalDataComponent
import ru.pelnorel.android.app.di.buyflow.personaldata.payment.ChoosePaymentComponent
import ru.pelnorel.android.app.di.buyflow.pricechange.PriceChangeComponent
import ru.pelnorel.android.app.di.buyflow.rate.PromoComponent
import ru.pelnorel.android.app.di.buyflow.rate.RateComponent
import ru.pelnorel.android.app.di.data.AppDataComponent
import ru.pelnorel.android.app.di.common.MessagePanelComponent
import ru.pelnorel.android.app.di.common.ErrorPanelComponent
import ru.pelnorel.android.app.di.contacts.ContactsListComponent
import ru.pelnorel.android.app.di.documents.LegalDocumentsComponent
import ru.pelnorel.android.app.di.gratitudes.list.GratitudeListComponent
import ru.pelnorel.android.app.di.insurance.ConsultationComponent
import ru.pelnorel.android.app.di.launch.LaunchComponent
import ru.pelnorel.android.app.di.launch.StartComponent
import ru.pelnorel.android.app.di.login.LoginComponent
import ru.pelnorel.android.app.di.login.UnauthorizedComponent
import ru.pelnorel.android.app.di.login.password.PasswordResetComponent
import ru.pelnorel.android.app.di.nonauth.NonAuthComponent
import ru.pelnorel.android.app.di.onboarding.OnBoardingComponent
import ru.pelnorel.android.app.di.payment.PaymentComponent
import ru.pelnorel.android.app.di.paymentcards.DeletePaymentCardComponent
import ru.pelnorel.android.app.di.paymentcards.PaymentCardListComponent
import ru.pelnorel.android.app.di.policy.PoliciesListComponent
import ru.pelnorel.android.app.di.policy.detail.DetailPolicyComponent
import ru.pelnorel.android.app.di.policy.main.MainPoliciesListComponent
import ru.pelnorel.android.app.di.policy.main.SetPasswordComponent
import ru.pelnorel.android.app.di.prolong.ProlongFlowComponent
import ru.pelnorel.android.app.di.prolong.date.ChooseDateComponent
import ru.pelnorel.android.app.di.prolong.pay.ProlongPaymentComponent
import ru.pelnorel.android.app.di.prolong.pay.internal.PaymentInternalComponent
import ru.pelnorel.android.app.di.settings.ChangeEmailComponent
import ru.pelnorel.android.app.di.settings.ChangePasswordComponent
import ru.pelnorel.android.app.di.settings.SettingsComponent
import ru.pelnorel.android.app.di.system.services.OnlineCallComponent
import ru.pelnorel.android.app.di.travellers.DeleteTravellerComponent
import ru.pelnorel.android.app.di.travellers.TravellerDetailsComponent
import ru.pelnorel.android.app.di.travellers.TravellersListComponent
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.entity.NamedId

class AndroidInjector {

    companion object {

        /**
         * Null until the first getInstance call; after that every call returns this one object.
         */
        private var instance: AndroidInjector? = null

        private val lock = Any()

        /**
         * Returns the stored instance without locking when it is set; otherwise it checks again
         * inside the lock before creating one, so a thread that waited on the lock reuses the
         * instance the first thread stored.
         */
        fun getInstance(): AndroidInjector {
            return instance ?: synchronized(lock) {
                return instance ?: AndroidInjector().also { instance = it }
            }
        }
    }

    /**
     * Set only by getAppComponent; reading it before that, as getDataComponent does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appComponent: AppComponent
    /**
     * Each nullable field below caches one component: null means not built yet or cleared, and the
     * matching getter rebuilds it on next use.
     */
    private var dataComponent: AppDataComponent? = null
    private var buyFlowComponent: BuyFlowComponent? = null
    private var prolongFlowComponent: ProlongFlowComponent? = null
    private var paymentCardListComponent: PaymentCardListComponent? = null
    private var policyDetailsComponent: DetailPolicyComponent? = null
    private var paymentComponent: PaymentComponent? = null
    /**
     * The launch component paired with the link token it was bound to, so getLaunchComponent can
     * tell whether the cached one matches the token it is asked for.
     */
    private var launchComponent: Pair<String, LaunchComponent>? = null

    /**
     * Only the first call's context is used; later calls return the same component and ignore
     * their argument.
     */
    fun getAppComponent(context: Context): AppComponent {
        if (!::appComponent.isInitialized) {
            appComponent = DaggerAppComponent.builder().setContext(context).build()
        }
        return appComponent
    }

    fun getDataComponent(): AppDataComponent {
        // Built once with the base URL (system property api.base.url, else the real host), then reused until clearDataComponent.
        return dataComponent ?: appComponent.appComponent().setBaseUrl(System.getProperty("api.base.url", "https://api.policyhub.example")).build().also { dataComponent = it }
    }

    /**
     * Drops only the data component. Components still cached in the other fields keep the graph
     * they were built from, so a later getDataComponent builds a second graph beside them unless
     * those are cleared too.
     */
    fun clearDataComponent() {
        dataComponent = null
    }

    /**
     * Always builds a new component and leaves the cache untouched; getLaunchComponent is the
     * caching path.
     */
    fun createLaunchComponent(token: String): LaunchComponent {
        return getDataComponent().launchBuilder().bindArgument(token).build()
    }

    /**
     * Cached for its link token: the same token gets the same component until clearLaunchComponent,
     * another token a new one.
     */
    fun getLaunchComponent(token: String): LaunchComponent {
        // Example: calling getLaunchComponent("a") twice returns one component; a call with "b"
        // then builds a new one and replaces the cached pair, so a following "a" builds again.
        return launchComponent?.takeIf { it.first == token }?.second ?: createLaunchComponent(token).also { launchComponent = token to it }
    }

    fun clearLaunchComponent() {
        launchComponent = null
    }

    fun createStartComponent(): StartComponent {
        return getDataComponent().startComponent()
    }

    /**
     * policyId is passed to setQuery and the consultation list to setItems, giving a new component
     * on every call.
     */
    fun createConsultationComponent(policyId: String, consultations: MutableList<NamedId>): ConsultationComponent {
        return getDataComponent().consultationBuilder().setItems(consultations).setQuery(policyId).build()
    }

    fun createAboutComponent(): AboutComponent {
        return getDataComponent().aboutComponent()
    }

    fun createLoginComponent(): LoginComponent {
        return getDataComponent().loginComponent()
    }

    fun createNonAuthComponent(): NonAuthComponent {
        return getDataComponent().nonAuthComponent()
    }

    /**
     * Builds a fresh LoginComponent on each call and derives the reset subcomponent from it, with
     * the email bound as its argument.
     */
    fun createPasswordResetComponent(email: String): PasswordResetComponent {
        return createLoginComponent().getPasswordResetBuilder().bindArgument(email).build()
    }

    fun createPoliciesListComponent(): PoliciesListComponent {
        return getDataComponent().policiesListComponent()
    }

    /**
     * travellerId is bound as the component's argument, and a new component is built on each call.
     */
    fun createTravellerDetailsComponent(travellerId: String): TravellerDetailsComponent {
        return getDataComponent().travellerDetailsBuilder().bindArgument(travellerId).build()
    }

    fun createTravellersListComponent(): TravellersListComponent {
        return getDataComponent().travellersListComponent()
    }

    fun createDeleteTravellerComponent(travellerId: String): DeleteTravellerComponent {
        return getDataComponent().deleteTravellerBuilder().bindArgument(travellerId).build()
    }

    fun createMainPoliciesListComponent(): MainPoliciesListComponent {
        return getDataComponent().mainPoliciesListComponent()
    }

    fun createSetPasswordComponent(): SetPasswordComponent {
        return getDataComponent().setPasswordComponent()
    }

    fun createSettingsComponent(): SettingsComponent {
        return getDataComponent().settingsComponent()
    }

    fun createChangeEmailComponent(): ChangeEmailComponent {
        // Each call creates its own SettingsComponent, so email and password components from
        // separate calls share no settings instance.
        return createSettingsComponent().getEmailComponent()
    }

    fun createChangePasswordComponent(): ChangePasswordComponent {
        return createSettingsComponent().getPasswordComponent()
    }

    /**
     * Builds a new panel on each call; createErrorPanelComponent does the same and also binds an
     * icon resource id.
     */
    fun createMessagePanelComponent(title: String, description: String): MessagePanelComponent {
        return getDataComponent().messagePanelBuilder().setTitle(title).setMessage(description).build()
    }

    fun createErrorPanelComponent(title: String, description: String, iconRes: Int): ErrorPanelComponent {
        return getDataComponent().errorPanelBuilder().setTitle(title).setMessage(description).setIconRes(iconRes).build()
    }

    /**
     * The cache ignores policyNumber: once built, later calls return the component bound to the
     * first number, whatever number they pass, until clearPolicyDetailsComponent.
     */
    fun createPolicyDetailsComponent(policyNumber: String): DetailPolicyComponent {
        return policyDetailsComponent ?: getDataComponent().detailPolicyBuilder().bindArgument(policyNumber).build().also { policyDetailsComponent = it }
    }

    fun clearPolicyDetailsComponent() {
        policyDetailsComponent = null
    }

    /**
     * Cached so that delete components built from it share its scope until
     * clearPaymentCardListComponent.
     */
    fun getPaymentCardListComponent(): PaymentCardListComponent {
        return paymentCardListComponent ?: getDataComponent().paymentCardListComponent().also { paymentCardListComponent = it }
    }

    fun clearPaymentCardListComponent() {
        paymentCardListComponent = null
    }

    /**
     * Goes through getPaymentCardListComponent, so it builds and caches the list component if none
     * is cached yet.
     */
    fun createDeletePaymentCardComponent(cardId: String): DeletePaymentCardComponent {
        return getPaymentCardListComponent().getDeletePaymentCardBuilder().bindArgument(cardId).build()
    }

    fun createUnauthorizedComponent(): UnauthorizedComponent {
        return getDataComponent().unauthorizedComponent()
    }

    /**
     * Built from the cached payment component, which is created first if needed, so the buy flow
     * lives inside that payment scope.
     */
    fun getBuyFlowComponent(showIntro: Boolean = false): BuyFlowComponent {
        // showIntro applies only when the component is first built, and is ignored while one is
        // cached.
        return buyFlowComponent ?: getPaymentComponent().getBuyFlowBuilder().setShowIntro(showIntro).build().also { buyFlowComponent = it }
    }

    /**
     * Also nulls the shared payment component, so the next flow of either kind gets a new one,
     * while a buy flow that is still cached keeps the old payment component it was built from.
     */
    fun clearProlongFlowComponents() {
        paymentComponent = null
        prolongFlowComponent = null
    }

    /**
     * Mirrors clearProlongFlowComponents: a cached prolong flow stays on the old payment
     * component, while new buy flows get a fresh one.
     */
    fun clearBuyFlowComponents() {
        paymentComponent = null
        buyFlowComponent = null
    }

    /**
     * policyNumber and flag take effect only when no prolong flow is cached. The step methods
     * below call this with the defaults, so if none is cached they start one with an empty policy
     * id and false.
     */
    fun getProlongFlowComponent(policyNumber: String = "", flag: Boolean = false): ProlongFlowComponent {
        return prolongFlowComponent ?: getPaymentComponent().getProlongFlowBuilder().bindPolicyId(policyNumber).bindProlongFlag(flag).build().also {
            prolongFlowComponent = it
        }
    }

    fun createChooseCountryComponent(): ChooseCountryComponent {
        // If the buy flow is not started yet, this starts it with showIntro = false.
        return getBuyFlowComponent().chooseCountryComponent()
    }

    fun createBuyChooseDateComponent(): BuyChooseDateComponent {
        return getBuyFlowComponent().chooseDateComponent()
    }

    fun createAgeGroupsComponent(): AgeGroupsComponent {
        return getBuyFlowComponent().ageGroupsComponent()
    }

    fun createRateComponent(): RateComponent {
        return getBuyFlowComponent().rateComponent()
    }

    // The prolong flow takes precedence over the buy flow when both are started
    fun getPromoComponent(): PromoComponent {
        // Reads the fields directly instead of calling the getters, so it never starts a flow, and
        // it throws IllegalStateException when neither flow is cached.
        return prolongFlowComponent?.getPromoComponent() ?: buyFlowComponent?.promoComponent()
                ?: throw IllegalStateException("You must start one of flow scopes")
    }

    fun createPersonalDataComponent(): PersonalDataComponent {
        return getBuyFlowComponent().personalDataComponent()
    }

    fun createPriceChangeComponent(): PriceChangeComponent {
        return getBuyFlowComponent().priceChangeComponent()
    }

    fun createChoosePaymentComponent(): ChoosePaymentComponent {
        return getBuyFlowComponent().choosePaymentComponent()
    }

    /**
     * stepIndex is passed to the buy flow's payment-internal builder, and a new component is built
     * on each call.
     */
    fun createBuyPaymentInternalComponent(stepIndex: Int): BuyPaymentInternalComponent {
        return getBuyFlowComponent().paymentInternalBuilder().setStepIndex(stepIndex).build()
    }

    /**
     * Cached and shared: getBuyFlowComponent and getProlongFlowComponent both build their flow
     * from this component, and each clear method for a flow drops it.
     */
    fun getPaymentComponent(): PaymentComponent {
        return paymentComponent ?: getDataComponent().paymentComponent().also { paymentComponent = it }
    }

    /**
     * Like the other prolong steps, this uses whichever prolong flow is cached, or starts one with
     * the default arguments.
     */
    fun createProlongChooseDateComponent(): ChooseDateComponent {
        return getProlongFlowComponent().getChooseDateComponent()
    }

    fun createProlongPaymentComponent(): ProlongPaymentComponent {
        return getProlongFlowComponent().getProlongPaymentComponent()
    }

    /**
     * The index is bound through bindProlongId, and a new component is built on each call.
     */
    fun createProlongPaymentInternalComponent(index: Int): PaymentInternalComponent {
        return getProlongFlowComponent().getPaymentInternalBuilder().bindProlongId(index).build()
    }

    /**
     * Makes the same buy-flow priceChangeComponent call as createPriceChangeComponent.
     */
    fun createNetworkSubComponent(): PriceChangeComponent {
        return getBuyFlowComponent().priceChangeComponent()
    }

    fun createOnBoardingComponent(): OnBoardingComponent {
        return getDataComponent().onBoardingComponent()
    }

    fun createLegalDocumentsComponent(): LegalDocumentsComponent {
        return getDataComponent().legalDocumentsComponent()
    }

    fun createOnlineCallComponent(): OnlineCallComponent {
        return getDataComponent().onlineCallComponent()
    }

    /**
     * The contact list is bound into a new component on every call.
     */
    fun createContactsComponent(contacts: List<InsuranceContact>): ContactsListComponent {
        return getDataComponent().contactsBuilder().setContacts(contacts).build()
    }

    fun createGratitudeListComponent(): GratitudeListComponent {
        return getDataComponent().gratitudeListComponent()
    }
}
