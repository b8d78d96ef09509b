/*
 * Drives the pre-login main screen. NonAuthScreensFactory builds the list of items, and commands
 * go out through the Moxy viewState. User actions go to ScreenRouter routes, most of them with an
 * analytics event. Setup in onFirstViewAttach runs once per presenter, while attachView resends
 * the list on every attach. Rx work subscribes on io, is observed on the main thread and is
 * registered with addDisposable.
 */
package ru.pelnorel.android.app.presentation.nonauth

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.domain.ConnectivityInteractor
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor
import ru.pelnorel.android.app.domain.buyflow.country.CountryInteractor
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.presentation.promocode.PromoCodeFacade
import ru.pelnorel.android.app.system.getErrorImage

/**
 * Moxy supplies the viewState proxy, so commands sent while no view is attached are kept or
 * dropped according to NonAuthView's strategies.
 */
@InjectViewState
class NonAuthPresenter @Inject constructor(
        private val authInteractor: SessionInteractor,
        private val router: ru.zenvinex.ScreenRouter,
        private val countriesInteractor: CountryInteractor,
        private val ageGroupsInteractor: AgeGroupInteractor,
        private val dataSource: NonAuthScreensFactory,
        private val incompletePolicyInteractor: IncompletePolicyInteractor,
        private val credentialInteractor: SupportChatInteractor,
        private val errorHandler: ErrorHandler,
        private val connectivityInteractor: ConnectivityInteractor,
        private val analyticsInteractor: AnalyticsInteractor,
        private val promoCodeInteractor: PromoCodeInteractor,
        private val intercomChatInteractor: IntercomChatManager,
        private val promoCodeDelegate: PromoCodeFacade,
        private val featureProvider: RegionInteractor
) : AppPresenter<NonAuthView>() {

    /**
     * Rebuilds the list on every attach, so a reattached view gets items built from the current
     * session and drafts.
     */
    override fun attachView(view: NonAuthView?) {
        super.attachView(view)
        viewState.showScreens(dataSource.createScreens())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (!featureProvider.isRussianCountry()) viewState.showTitle()

        refreshSavedData()
        observeConnectivity()

        // Shows an already valid promo at once; the stream below only covers later changes.
        if (promoCodeInteractor.isPromoCodeValid()) {
            updatePromoCodeCoupon()
        }

        addDisposable(promoCodeInteractor.getPromoCodeStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updatePromoCodeCoupon() })

        // The configuration value is discarded, and failures are only printed, never shown.
        addDisposable(credentialInteractor.intercomConfiguration
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, Throwable::printStackTrace))
    }

    /**
     * The user is saved as null before the rebuild, so the factory's session checks see the
     * change.
     */
    fun clearSavedUserAndReload() {
        authInteractor.saveUser(null)
        viewState.showScreens(dataSource.createScreens())
    }

    fun openBuyFlow() {
        router.forward("buy_flow_container")
    }

    fun openLogin() {
        router.forward("login")
    }

    fun showOneTimeMessage() {
        viewState.showOneTimeMessage()
    }

    fun openAbout() {
        router.forward("profile_about")
        analyticsInteractor.trackScreenOpened("s_about_app")
    }

    fun openBuyFlowWithResult() {
        router.forward("buy_flow_container", true)
    }

    /**
     * The draft cache is cleared before the rebuild, so the list is built from the cleared state.
     */
    fun clearCacheAndReload() {
        incompletePolicyInteractor.clearCache()
        viewState.showScreens(dataSource.createScreens())
    }

    fun openSupport() {
        // When the country code check passes, FAQ data loads and goes to the SUPPORT_FAQ route;
        // otherwise a fixed support page opens in document_view.
        if (featureProvider.isRussianCountryCode()) {
            addDisposable(credentialInteractor.observeFaq()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { viewState.setLoading(true) }
                    .doOnEvent { _, _ -> viewState.setLoading(false) }
                    .subscribe({ router.forward("SUPPORT_FAQ", it) }, ::catchError))
        } else {
            router.forward("document_view", "https://support.example")
        }
    }

    fun openRateApp() {
        router.forward("rate_app")
        analyticsInteractor.trackRateApp()
    }

    fun openServiceRating() {
        router.forward("rate_service")
        analyticsInteractor.trackRateInsurance()
    }

    fun showContacts(contacts: List<InsuranceContact>) {
        viewState.showContactList(contacts)
        analyticsInteractor.trackScreenOpened("s_call")
    }

    fun callPhone(phone: String) {
        router.forward("make_call", phone)
        analyticsInteractor.trackPhoneCall()
    }

    fun callIntercom() {
        // Loading is cleared separately in doOnError and in the success handler, and the messenger
        // opens only after the configuration arrives.
        addDisposable(credentialInteractor.intercomConfiguration
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setLoading(true) }
                .doOnError { viewState.setLoading(false) }
                .subscribe({
                    viewState.setLoading(false)
                    intercomChatInteractor.showMessenger()
                }, { catchError(it) }))
    }

    fun sendMail(email: String) {
        router.forward("send_mail", email)
    }

    fun onOnlineCallClicked() {
        viewState.showOnlineCall()
        analyticsInteractor.trackScreenOpened("s_online_call")
    }

    fun showPromoCodeDialog() {
        // A promo is used only when isPromoCodeValid holds. Because apply returns its receiver,
        // the elvis branch runs only for a null promo and shows the formatted message instead.
        val promo = if (promoCodeInteractor.isPromoCodeValid()) promoCodeInteractor.getCurrentPromoCode() else null
        promo?.apply {
            // Passes the promo text as title, discount as description and validUntil minus 1000 as
            // the timeout.
            viewState.showErrorDialogLong(this.promo, discount, validUntil - 1000)
        } ?: updatePromoCodeCoupon()
    }

    fun hideContent() {
        viewState.hideAll()
    }

    fun openChangeRegion() {
        router.forward("change_region")
    }

    fun openChangeLocale() {
        router.forward("change_locale")
    }

    /**
     * The result is discarded, so the request to getIntercomState has no main-thread hop.
     */
    private fun refreshSavedData() {
        countriesInteractor.clearCountries()
        ageGroupsInteractor.clearAgeGroups()

        addDisposable(credentialInteractor.getIntercomState()
                .subscribeOn(Schedulers.io())
                .subscribe({ }) { it.printStackTrace() })
    }

    private fun observeConnectivity() {
        // Each emitted Boolean toggles content visibility on the main thread, and errors go to
        // errorHandler under "s_main".
        addDisposable(connectivityInteractor.observeConnectivity()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.setContentVisible(it) }, { errorHandler.handleError(it, "s_main") }))
    }

    private fun catchError(throwable: Throwable) {
        // The callback shows a dialog with the handler's title and description and an image
        // derived from the same throwable.
        errorHandler.handleError(throwable, "s_main") { title, description -> viewState.showErrorDialog(title, description, throwable.getErrorImage()) }
    }

    private fun updatePromoCodeCoupon() {
        // Called at startup, on each promo stream emission and as the dialog's fallback.
        viewState.showMessage(promoCodeDelegate.getFormattedPromoCode())
    }
}
