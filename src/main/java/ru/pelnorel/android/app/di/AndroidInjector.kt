package ru.pelnorel.android.app.di

import android.content.Context
import ru.pelnorel.android.app.di.about.AboutComponent
import ru.pelnorel.android.app.di.app.AppComponent
import ru.pelnorel.android.app.di.app.DaggerAppComponent
import ru.pelnorel.android.app.di.buyflow.BuyFlowComponent
import ru.pelnorel.android.app.di.buyflow.agegroups.AgeGroupsComponent
import ru.pelnorel.android.app.di.buyflow.choosecountry.ChooseCountryComponent
import ru.pelnorel.android.app.di.buyflow.date.ChooseDateComponent as BuyChooseDateComponent
import ru.pelnorel.android.app.di.buyflow.payment.PaymentInternalComponent as FlowStepComponent
import ru.pelnorel.android.app.di.buyflow.personaldata.PersonalDataComponent
import ru.pelnorel.android.app.di.buyflow.personaldata.payment.ChoosePaymentComponent
import ru.pelnorel.android.app.di.buyflow.pricechange.PriceChangeComponent
import ru.pelnorel.android.app.di.buyflow.rate.PromoComponent
import ru.pelnorel.android.app.di.buyflow.rate.RateComponent
import ru.pelnorel.android.app.di.data.AppDataComponent as DataComponent
import ru.pelnorel.android.app.di.common.MessagePanelComponent as ContactComponent
import ru.pelnorel.android.app.di.common.ErrorPanelComponent as MessageComponent
import ru.pelnorel.android.app.di.contacts.ContactsListComponent as ContactsComponent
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
import ru.pelnorel.android.app.di.system.services.OnlineCallComponent as ServicesComponent
import ru.pelnorel.android.app.di.travellers.DeleteTravellerComponent
import ru.pelnorel.android.app.di.travellers.TravellerDetailsComponent
import ru.pelnorel.android.app.di.travellers.TravellersListComponent
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.entity.NamedId

/**
 * Holds the app component and caches some scoped subcomponents. A cached one lives until its clear
 * method nulls it, and every other create call builds a new instance.
 */
class AndroidInjector {

    companion object {

        private var instance: AndroidInjector? = null

        private val lock = Any()

        fun getInstance(): AndroidInjector {
            // The second null check inside the lock keeps a thread that waited on the lock from
            // building a second instance.
            return instance ?: synchronized(lock) {
                return instance ?: AndroidInjector().also { instance = it }
            }
        }
    }

    /**
     * Every getter below reads this directly, so getAppComponent must run first or an
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var appComponent: AppComponent
    private var retrofit: DataComponent? = null
    private var flowComponent: BuyFlowComponent? = null
    private var policyComponent: ProlongFlowComponent? = null
    private var consultationComponent: PaymentCardListComponent? = null
    private var policyDetailsComponent: DetailPolicyComponent? = null
    private var networkComponent: PaymentComponent? = null
    private var launchComponent: Pair<String, LaunchComponent>? = null

    /**
     * The context is used only on the first call. Later calls return the existing component and
     * ignore their argument.
     */
    fun getAppComponent(context: Context): AppComponent {
        if (!::appComponent.isInitialized) {
            appComponent = DaggerAppComponent.builder().setContext(context).build()
        }
        return appComponent
    }

    fun getRetrofit(): DataComponent {
        // Built once with the base URL (system property api.base.url, else the real host), then reused until clearRetrofit.
        return retrofit ?: appComponent.appComponent().setBaseUrl(System.getProperty("api.base.url", "https://api.policyhub.example")).build().also { retrofit = it }
    }

    /**
     * Only this reference is dropped. Cached components already built from it keep the old one
     * until their own clear method runs.
     */
    fun clearRetrofit() {
        retrofit = null
    }

    fun createAuthComponent(accessToken: String): LaunchComponent {
        return getRetrofit().launchBuilder().bindArgument(accessToken).build()
    }

    /**
     * Cached for its link token: the same token gets the same component until clearLaunchComponent,
     * another token a new one.
     */
    fun getLaunchComponent(token: String): LaunchComponent {
        return launchComponent?.takeIf { it.first == token }?.second ?: createAuthComponent(token).also { launchComponent = token to it }
    }

    fun clearLaunchComponent() {
        launchComponent = null
    }

    fun createProfileComponent(): StartComponent {
        return getRetrofit().startComponent()
    }

    fun createConsultationComponent(policyId: String, consultations: MutableList<NamedId>): ConsultationComponent {
        return getRetrofit().consultationBuilder().setItems(consultations).setQuery(policyId).build()
    }

    fun createSupportComponent(): AboutComponent {
        return getRetrofit().aboutComponent()
    }

    fun createRepresentativeComponent(): LoginComponent {
        return getRetrofit().loginComponent()
    }

    fun createDocumentComponent(): NonAuthComponent {
        return getRetrofit().nonAuthComponent()
    }

    /**
     * Goes through a fresh LoginComponent on every call.
     */
    fun createEmailComponent(email: String): PasswordResetComponent {
        return createRepresentativeComponent().getPasswordResetBuilder().bindArgument(email).build()
    }

    fun createOrderComponent(): PoliciesListComponent {
        return getRetrofit().policiesListComponent()
    }

    fun createTaskComponent(id: String): TravellerDetailsComponent {
        return getRetrofit().travellerDetailsBuilder().bindArgument(id).build()
    }

    fun createInsuranceComponent(): TravellersListComponent {
        return getRetrofit().travellersListComponent()
    }

    fun createTravellerComponent(travellerId: String): DeleteTravellerComponent {
        return getRetrofit().deleteTravellerBuilder().bindArgument(travellerId).build()
    }

    fun createPaymentComponent(): MainPoliciesListComponent {
        return getRetrofit().mainPoliciesListComponent()
    }

    fun createPaymentMethodComponent(): SetPasswordComponent {
        return getRetrofit().setPasswordComponent()
    }

    fun createSettingsComponent(): SettingsComponent {
        return getRetrofit().settingsComponent()
    }

    /**
     * Each call builds a new SettingsComponent, so the email and password screens never share one.
     */
    fun createSettingsSubComponent(): ChangeEmailComponent {
        return createSettingsComponent().getEmailComponent()
    }

    fun createSettingsOtherComponent(): ChangePasswordComponent {
        return createSettingsComponent().getPasswordComponent()
    }

    fun createContactComponent(title: String, description: String): ContactComponent {
        return getRetrofit().messagePanelBuilder().setTitle(title).setMessage(description).build()
    }

    fun createMessageComponent(title: String, description: String, index: Int): MessageComponent {
        return getRetrofit().errorPanelBuilder().setTitle(title).setMessage(description).setIconRes(index).build()
    }

    fun createPolicyDetailsComponent(policyNumber: String): DetailPolicyComponent {
        // policyNumber is used only when nothing is cached. A later call with a different number
        // still returns the first component until clearPolicyDetailsComponent.
        return policyDetailsComponent ?: getRetrofit().detailPolicyBuilder().bindArgument(policyNumber).build().also { policyDetailsComponent = it }
    }

    fun clearPolicyDetailsComponent() {
        policyDetailsComponent = null
    }

    fun getConsultationComponent(): PaymentCardListComponent {
        return consultationComponent ?: getRetrofit().paymentCardListComponent().also { consultationComponent = it }
    }

    fun clearConsultationComponent() {
        consultationComponent = null
    }

    /**
     * Derived from the cached card list component, so it shares that scope.
     */
    fun createConsultationItemComponent(id: String): DeletePaymentCardComponent {
        return getConsultationComponent().getDeletePaymentCardBuilder().bindArgument(id).build()
    }

    fun createFeedbackComponent(): UnauthorizedComponent {
        return getRetrofit().unauthorizedComponent()
    }

    fun getFlowComponent(flag: Boolean = false): BuyFlowComponent {
        // The flag applies only when the component is first built, and is ignored while one is
        // cached.
        return flowComponent ?: getNetworkComponent().getBuyFlowBuilder().setShowIntro(flag).build().also { flowComponent = it }
    }

    /**
     * Drops the shared PaymentComponent along with the prolong flow, but keeps a cached buy flow
     * built from the old parent.
     */
    fun clearNetworkComponents() {
        networkComponent = null
        policyComponent = null
    }

    /**
     * Drops the shared PaymentComponent along with the buy flow, but keeps a cached prolong flow
     * built from the old parent.
     */
    fun clearFlowComponents() {
        networkComponent = null
        flowComponent = null
    }

    /**
     * The helpers below call this with default arguments, so the real policy number and flag must
     * be passed on the first call.
     */
    fun getPolicyComponent(policyNumber: String = "", flag: Boolean = false): ProlongFlowComponent {
        return policyComponent ?: getNetworkComponent().getProlongFlowBuilder().bindPolicyId(policyNumber).bindProlongFlag(flag).build().also {
            policyComponent = it
        }
    }

    fun createFlowBookingComponent(): ChooseCountryComponent {
        // If the buy flow is not started yet, this starts it with flag = false.
        return getFlowComponent().chooseCountryComponent()
    }

    fun createFlowPaymentComponent(): BuyChooseDateComponent {
        return getFlowComponent().chooseDateComponent()
    }

    fun createFlowReviewComponent(): AgeGroupsComponent {
        return getFlowComponent().ageGroupsComponent()
    }

    fun createFlowConfirmComponent(): RateComponent {
        return getFlowComponent().rateComponent()
    }

    // The prolong flow takes precedence over the buy flow when both are started
    fun getActiveFlowComponent(): PromoComponent {
        // Nothing is created here, so one of the flows must already be cached or this throws.
        return policyComponent?.getPromoComponent() ?: flowComponent?.promoComponent()
                ?: throw IllegalStateException("You must start one of flow scopes")
    }

    fun createFlowSummaryComponent(): PersonalDataComponent {
        return getFlowComponent().personalDataComponent()
    }

    fun createFlowFormComponent(): PriceChangeComponent {
        return getFlowComponent().priceChangeComponent()
    }

    fun createFlowNoticeComponent(): ChoosePaymentComponent {
        return getFlowComponent().choosePaymentComponent()
    }

    /**
     * Built new on every call, under whatever buy flow is currently cached.
     */
    fun createFlowStepComponent(index: Int): FlowStepComponent {
        return getFlowComponent().paymentInternalBuilder().setStepIndex(index).build()
    }

    /**
     * Parent of both the buy and prolong flows, and cached until either clear method runs.
     */
    fun getNetworkComponent(): PaymentComponent {
        return networkComponent ?: getRetrofit().paymentComponent().also { networkComponent = it }
    }

    fun createFlowOptionsComponent(): ChooseDateComponent {
        return getPolicyComponent().getChooseDateComponent()
    }

    fun createFlowExtraComponent(): ProlongPaymentComponent {
        return getPolicyComponent().getProlongPaymentComponent()
    }

    fun createOptionComponent(index: Int): PaymentInternalComponent {
        return getPolicyComponent().getPaymentInternalBuilder().bindProlongId(index).build()
    }

    fun createNetworkSubComponent(): PriceChangeComponent {
        return getFlowComponent().priceChangeComponent()
    }

    fun createNotificationComponent(): OnBoardingComponent {
        return getRetrofit().onBoardingComponent()
    }

    fun createAnalyticsComponent(): LegalDocumentsComponent {
        return getRetrofit().legalDocumentsComponent()
    }

    fun createDiagnosticsComponent(): ServicesComponent {
        return getRetrofit().onlineCallComponent()
    }

    fun createContactsComponent(contacts: List<InsuranceContact>): ContactsComponent {
        return getRetrofit().contactsBuilder().setContacts(contacts).build()
    }

    fun createMediaComponent(): GratitudeListComponent {
        return getRetrofit().gratitudeListComponent()
    }
}
