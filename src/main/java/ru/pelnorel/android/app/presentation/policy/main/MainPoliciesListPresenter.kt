/*
 * Drives the main policies screen: it loads the user's active policies, marks one as current, and
 * pushes the policy list, the current card and the option items built for it to the Moxy view
 * state. onFirstViewAttach sets region- and locale-dependent sections, starts the first load and
 * subscribes to email, connectivity, promo code, support chat and locale streams, each handed to
 * connect. Every load goes loadPolicies, onPoliciesLoaded, showPolicies, then selectPolicy, which
 * rebuilds the shared items list and currentPolicyItem. The date, auth-state and incomplete-policy
 * listeners start only after the first load has set currentPolicyItem. Most public methods forward
 * to a router route and record an analytics event.
 */
package ru.pelnorel.android.app.presentation.policy.main

import javax.inject.Inject
import android.os.Handler
import com.d.a.a_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.domain.NetworkStatusInteractor
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor
import ru.pelnorel.android.app.domain.ConnectivityInteractor
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager
import ru.pelnorel.android.app.domain.locale.LocaleInteractor
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.entity.PromoCode
import ru.pelnorel.android.app.entity.ZendeskConfig
import ru.pelnorel.android.app.entity.isRussia
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.presentation.policy.DiscountItem
import ru.pelnorel.android.app.presentation.policy.PolicyItem
import ru.pelnorel.android.app.presentation.promocode.PromoCodeFacade
import ru.pelnorel.android.app.ui.policy.main.ChoosePolicyHeader
import ru.pelnorel.android.app.ui.prolong.ProlongFlowFragment
import ru.pelnorel.android.app.extensions.longDatePattern
import java.util.Date
import java.util.Locale

/**
 * Moxy supplies viewState for this presenter, so every view command below goes through viewState
 * rather than through a direct reference to a view.
 */
@InjectViewState
class MainPoliciesListPresenter @Inject constructor(
    private val router: ScreenRouter,
    private val userInteractor: UserInteractor,
    private val authInteractor: SessionInteractor,
    private val policyInteractor: PolicyInteractor,
    private val dateChangeInteractor: NetworkStatusInteractor,
    private val errorHandler: ErrorHandler,
    private val mainScreenOptionDataSource: PolicyItemsBuilder,
    private val selectablePolicyConverter: PolicyItemConverter,
    private val incompletePolicyInteractor: IncompletePolicyInteractor,
    private val dateFormatter: DateRangeFormatter,
    private val credentialInteractor: SupportChatInteractor,
    private val connectivityInteractor: ConnectivityInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val intercomChatInteractor: IntercomChatManager,
    private val promoCodeDelegate: PromoCodeFacade,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val featureProvider: RegionInteractor,
    private val localeInteractor: LocaleInteractor
) : AppPresenter<PolicyListView>() {

    /**
     * Assigned only in selectPolicy. refreshCurrentPolicy skips the card until then, and the
     * incomplete-policy listener starts only after the first assignment.
     */
    private lateinit var currentPolicyItem: a_2
    /**
     * Holds one ChoosePolicyHeader followed by the converted policy items, and is rebuilt on every
     * load. onPolicyClicked and openProlongFlow search it by policy number, so lookups only see
     * the most recent load.
     */
    private val items = mutableListOf<a_2>()
    /**
     * showPolicies runs on every reload, and this flag keeps the date, auth-state and
     * incomplete-policy subscriptions from being added again each time.
     */
    private var listenersStarted = false

    /**
     * Each feature flag is checked once here. Only med data visibility is checked again later, on
     * locale events in updateAuthState.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!featureProvider.isRussianCountry()) viewState.showAddPolicy()

        if (!featureProvider.isNonUsLocale()) viewState.showMedData()

        if (!featureProvider.isSupported()) viewState.showPolicyNotice()

        viewState.showPolicyTitle(userInteractor.email)
        loadPolicies()
        listenEmailChanges()
        observeConnectivity()

        // The emitted promo code is not used. refreshPromoCode only rebuilds the card when it is a
        // DiscountItem.
        promoCodeInteractor
            .getPromoCodeStream()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::refreshPromoCode)
            .let { connect(it) }

        // The configuration value is discarded on success and errors are only printed, so the
        // visible effect of this subscription is the request itself.
        credentialInteractor
            .intercomConfiguration
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ doNothing() }, { it.printStackTrace() })
            .let { connect(it) }

        // No schedulers are set here, so updateAuthState runs on whatever thread the locale stream
        // emits on.
        localeInteractor
            .getLocaleChangeEvents()
            .subscribe(this::updateAuthState) { it.printStackTrace() }
            .let { connect(it) }
    }

    fun showPoliciesLoading() {
        viewState.showEmptyState()
    }

    fun showEmptyPolicies() {
        viewState.hideProgress()
    }

    /**
     * Each open method pairs a router route with an analytics screen name, and the two strings
     * differ per screen.
     */
    fun openProfilePolicies() {
        router.forward("profile_policies")
        analyticsInteractor.trackScreenOpened(
            "s_policies"
        )
    }

    fun openProfileTravellers() {
        router.forward("profile_travellers")
        analyticsInteractor.trackScreenOpened(
            "s_travellers"
        )
    }

    fun openMedicalData() {
        router.forward("medical_data")
        analyticsInteractor.trackScreenOpened(
            "s_medical_data"
        )
    }

    fun openPaymentCards() {
        router.forward("profile_payment_cards")
        analyticsInteractor.trackScreenOpened(
            "s_payment_methods"
        )
    }

    fun openSettings() {
        router.forward("settings")
        analyticsInteractor.trackScreenOpened(
            "s_settings"
        )
    }

    fun rateApp() {
        router.forward("rate_app")
        analyticsInteractor.trackRateApp()
    }

    fun rateService() {
        router.forward("rate_service")
        analyticsInteractor.trackRateInsurance()
    }

    fun openAboutApp() {
        router.forward("profile_about")
        analyticsInteractor.trackScreenOpened(
            "s_about_app"
        )
    }

    /**
     * clearDisposables runs first so the existing streams stop touching the view. The autoLogin
     * subscription is not passed to connect, so it is not bound to the presenter. clearAllData
     * runs whether that call succeeds or fails.
     */
    fun logout() {
        clearDisposables()
        analyticsInteractor.trackLogout()
        authInteractor.autoLogin().subscribeOn(Schedulers.io())
            .subscribe(
                { authInteractor.clearAllData() },
                {
                    it.printStackTrace()
                    authInteractor.clearAllData()
                })
        // A Handler built with no arguments posts to the calling thread's looper. The route
        // replacement fires 150 ms later and does not wait for autoLogin or clearAllData to
        // finish.
        Handler().postDelayed(
            { router.replace("non_auth") },
            150
        )
    }

    fun openBuyFlow() {
        router.forward("buy_flow_container")
    }

    fun onPolicySelected(item: SelectablePolicyItem) {
        selectPolicy(item)
    }

    fun openPolicyDetail(policyNumber: String) {
        router.forward(
            "policy_detail",
            policyNumber
        )
    }

    /**
     * Items are narrowed by comparing a() with the selectable-policy layout id before the cast,
     * which keeps the header out of the search. An unknown number gives a null policy.
     */
    fun onPolicyClicked(policyNumber: String) {
        val selectedPolicy = items.asSequence()
            .filter { it.a() == R.layout.i_selectable_policy }
            .map { it as SelectablePolicyItem }
            .filter { it.policy.policyNumber == policyNumber }
            .firstOrNull()
            ?.policy

        // Logged-in users with a policy that isRussia does not match see details. All other cases
        // go to the prolong flow.
        if (featureProvider.isLoggedIn() && !isRussia(selectedPolicy)) {
            // The comparison is true only for a found, non-yearly policy. A null policy falls into
            // the else branch, and there startDate stays at the current time.
            if (selectedPolicy?.isYearly == false) {
                viewState.showPolicyDetails(policyNumber, null)
            } else {
                // The new period starts a year after the current policy ends
                val startDate = Date().apply {
                    // If the policy or its end date is null, the block is skipped and startDate
                    // keeps the current time.
                    selectedPolicy?.to?.let { endDate ->
                        time = endDate.time
                        year += 1
                    }
                }

                // The date string follows the device default locale's long pattern, not the locale
                // chosen in the app.
                val locale = Locale.getDefault()
                viewState.showPolicyDetails(
                    policyNumber,
                    dateFormatter.formatDate(
                        locale.longDatePattern(), startDate
                    )
                )
            }
        } else {
            openProlongFlow(policyNumber)
        }
    }

    /**
     * Uses the same lookup as onPolicyClicked. If no loaded policy has this number, nothing is
     * forwarded.
     */
    fun openProlongFlow(policyNumber: String) {
        val selectedPolicy = items.asSequence()
            .filter { it.a() == R.layout.i_selectable_policy }
            .map { it as SelectablePolicyItem }
            .filter { it.policy.policyNumber == policyNumber }
            .firstOrNull()
            ?.policy

        selectedPolicy?.let { policy ->
            router.forward(
                "prolong_flow",
                ProlongFlowFragment.Companion.ProlongData(
                    policyNumber,
                    policy.isYearly
                )
            )
        }
    }

    fun openNewBuyFlow() {
        router.forward("buy_flow_container")
    }

    /**
     * Forwards to the same route as openBuyFlow, but with true as an extra argument.
     */
    fun openBuyFlowWithFlag() {
        router.forward("buy_flow_container", true)
    }

    /**
     * Clears the cached incomplete policy and hides the loading indicator in one step.
     */
    fun resetIncompletePolicy() {
        incompletePolicyInteractor.clearCache()
        viewState.hideLoadingIndicator()
    }

    fun openSupportChat() {
        // In the Russian locale, the FAQ configuration is loaded with the refresh indicator shown.
        // doOnEvent hides the indicator on both success and error, before the subscriber's
        // callbacks run.
        if (featureProvider.isRussianLocale()) {
            credentialInteractor.observeFaq()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showCredentialLoader)
                .doOnEvent { _, error -> hideCredentialLoader(error) }
                .subscribe(
                    this::handleCredentialFaq,
                    this::handleCredentialError
                )
                .let { connect(it) }
        } else {
            // Other locales open a fixed support page in the document view instead of loading a
            // configuration.
            router.forward("document_view", "https://support.company.example")
        }
    }

    fun openIntercomChat() {
        // Errors clear the refresh indicator in doOnError and then reach handleError. On success
        // the indicator is cleared before the messenger opens.
        credentialInteractor.intercomConfiguration
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.setRefreshing(true) }
            .doOnError { viewState.setRefreshing(false) }
            .subscribe(
                {
                    viewState.setRefreshing(false)
                    intercomChatInteractor.showMessenger()
                },
                { error -> handleError(error) })
            .let { connect(it) }
    }

    fun sendMail(email: String) {
        router.forward(
            "send_mail",
            email
        )
    }

    fun callOnline() {
        viewState.showNoPolicies()
        analyticsInteractor.trackScreenOpened("s_online_call")
    }

    fun showContacts(contactsList: List<InsuranceContact>) {
        viewState.showDoctors(contactsList)
        analyticsInteractor.trackScreenOpened("s_call")
    }

    fun openConsultation(policyId: String, consultations: List<NamedId>) {
        // A LinkedHashMap keeps both arguments in insertion order for the consultation route.
        val args = LinkedHashMap<String, Any>()
        args["policy_id_key"] = policyId
        args["consultations_key"] = consultations
        router.forward(
            "insurance_consultation_consultation",
            args
        )
        analyticsInteractor.trackScreenOpened("s_doctor_consultation")
    }

    fun callPhone(phoneNumber: String) {
        analyticsInteractor.trackPhoneCall()
        router.forward(
            "make_call",
            phoneNumber
        )
    }

    fun changeRegion() {
        router.forward("change_region")
    }

    fun changeLocale() {
        router.forward("change_locale")
    }

    /**
     * Runs on the first attach and on every date-change event. Each call adds a new subscription
     * through connect. Errors go through handleCredentialError, which calls handleError.
     */
    private fun loadPolicies() {
        policyInteractor.getActivePolicies()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onPoliciesLoaded(it) },
                { handleCredentialError(it) })
            .let { connect(it) }
    }

    private fun showPolicies(newPolicies: List<Policy>) {
        // For example, two policies show the drawer, while one or none hide it.
        if (newPolicies.size > 1) {
            viewState.showPoliciesDrawer()
        } else {
            viewState.hidePoliciesDrawer()
        }

        // Keeps the saved policy if it is still present, otherwise falls back to the last one
        val policyId = policyInteractor.getCurrentPolicyId().let { savedId ->
            val exists = newPolicies.any { it.id == savedId }
            when {
                // For example, a saved id of 7 with loaded ids 3 and 5 selects 5. With an empty
                // list the saved id, possibly null, is kept.
                exists -> savedId
                newPolicies.isNotEmpty() -> newPolicies.last().id
                else -> savedId
            }
        }

        // The header is added before the converted items, so items holds one more element than the
        // converter's result.
        val converted = selectablePolicyConverter.convertAll(newPolicies, policyId.orEmpty())
        items.clear()
        items.add(ChoosePolicyHeader())
        items.addAll(converted)

        // When no converted item carries policyId, this is null and selectPolicy builds a
        // DiscountItem card instead of a policy card.
        val selectedPolicy = converted.firstOrNull { it.policy.id == policyId }
        selectPolicy(selectedPolicy)
        // These listeners start here, after selectPolicy has assigned currentPolicyItem, because
        // the incomplete-policy callback reads it.
        if (!listenersStarted) {
            listenersStarted = true
            listenDateChanges()
            listenPasswordChanges()
            observeIncompletePolicy()
        }
    }

    /**
     * Marks selection by id. A null argument leaves every item unselected. The list is pushed
     * before the card is built, so the view always receives the updated flags first.
     */
    private fun selectPolicy(newSelectedPolicy: SelectablePolicyItem?) {
        items.asSequence()
            .filter { it is SelectablePolicyItem }
            .map { it as SelectablePolicyItem }
            .forEach { it.isSelected = it.policy.id == newSelectedPolicy?.policy?.id }

        viewState.showPolicies(items)

        // With no selected policy, the card shows the formatted promo code together with the
        // current promo code.
        if (newSelectedPolicy == null) {
            val promoCode = promoCodeDelegate.getFormattedPromoCode()
            currentPolicyItem = DiscountItem(promoCode, promoCodeInteractor.getCurrentPromoCode())
        } else {
            // Saves the choice so that the next showPolicies call finds it through
            // getCurrentPolicyId and keeps it selected across reloads.
            policyInteractor.selectPolicy(newSelectedPolicy.policy.id)
            currentPolicyItem = PolicyItem(
                newSelectedPolicy.policy.id,
                newSelectedPolicy.policy.policyNumber,
                newSelectedPolicy.policy.region.orEmpty(),
                newSelectedPolicy.dates,
                newSelectedPolicy.policy.countryImgUrl,
                newSelectedPolicy.status,
                newSelectedPolicy.consultations
            )
        }

        // The option items are always rebuilt from the new card, whichever branch above assigned
        // it.
        viewState.appendPolicies(
            mainScreenOptionDataSource.buildItems(
                currentPolicyItem)
        )

        viewState.showPolicyItems(listOf(currentPolicyItem))
    }

    /**
     * Only a DiscountItem card is rebuilt. A PolicyItem card, or a presenter that has not selected
     * yet, is left as it is.
     */
    private fun refreshCurrentPolicy() {
        if (::currentPolicyItem.isInitialized && currentPolicyItem is DiscountItem) {
            val promoCode = promoCodeDelegate.getFormattedPromoCode()
            currentPolicyItem = DiscountItem(promoCode, promoCodeInteractor.getCurrentPromoCode())
            viewState.showPolicyItems(listOf(currentPolicyItem))
        }
    }

    private fun listenDateChanges() {
        // Every date-change event triggers a full reload through loadPolicies, not a partial
        // update.
        dateChangeInteractor.observeDateChanges()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onDateChanged(it) }
            .let { connect(it) }
    }

    private fun listenEmailChanges() {
        userInteractor.emailStream
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onEmailChanged(it) }
            .let { connect(it) }
    }

    private fun listenPasswordChanges() {
        // isLoggedOut is checked once, when the listeners start. If it is false then, the auth
        // state is never observed.
        if (userInteractor.isLoggedOut) {
            userInteractor.authState
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showPasswordPrompt(it)
                }.let { connect(it) }
        }
    }

    private fun observeIncompletePolicy() {
        // Each ready event rebuilds the option items from whichever card is current at that
        // moment.
        incompletePolicyInteractor.observeReady {
            viewState.appendPolicies(
                mainScreenOptionDataSource.buildItems(
                    currentPolicyItem)
            )
        }.let { connect(it) }
    }

    private fun observeConnectivity() {
        // There is no subscribeOn, so the stream is subscribed on the calling thread. Errors go to
        // errorHandler without a message callback.
        connectivityInteractor.observeConnectivity()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { updateConnectivity(it) },
                { showConnectivityError(it) }
            )
            .let { connect(it) }
    }

    private fun doNothing() {

    }

    private fun refreshPromoCode(ac: PromoCode) {
        refreshCurrentPolicy()
    }

    /**
     * The Unit event carries no data. The same flag as in onFirstViewAttach is read again, but
     * here it can also hide med data.
     */
    private fun updateAuthState(ab: Unit) {
        if (!featureProvider.isNonUsLocale()) viewState.showMedData()
        else viewState.hideMedData()
    }

    private fun onPoliciesLoaded(list: List<Policy>) {
        showPolicies(list)
    }

    private fun onDateChanged(ab: Any) {
        loadPolicies()
    }

    private fun onEmailChanged(email: String) {
        // Reads userInteractor.email again and does not use the emitted value.
        viewState.showPolicyTitle(userInteractor.email)
    }

    /**
     * The emitted Boolean is ignored, and every emission shows the loading indicator.
     */
    private fun showPasswordPrompt(isPresent: Boolean) {
        viewState.showLoadingIndicator()
    }

    private fun showCredentialLoader(disposable: Any) {
        viewState.setRefreshing(true)
    }

    private fun hideCredentialLoader(error: Throwable?) {
        viewState.setRefreshing(false)
    }

    private fun handleCredentialFaq(config: ZendeskConfig) {
        router.forward("SUPPORT_FAQ", config)
    }

    private fun handleCredentialError(error: Throwable) {
        handleError(error)
    }

    private fun showConnectivityError(error: Throwable) {
        errorHandler.handleError(error, "s_main")
    }

    private fun updateConnectivity(online: Boolean) {
        viewState.setEmptyState(online)
    }

    /**
     * Used by the policy load, the FAQ load and the support chat open, and reports them all under
     * the s_main screen name.
     */
    private fun handleError(error: Throwable) {
        // The error handler supplies the title and description.
        errorHandler.handleError(error, "s_main") { title, description ->
            viewState.showMessage(
                title,
                description
            )
        }
    }
}
