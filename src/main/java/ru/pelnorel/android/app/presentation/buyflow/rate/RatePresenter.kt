/*
 * Drives the rate selection screen. It loads rates from the interactor, maps each one to a summary
 * model for the list, and pushes the description and option prices of the selected rate to the
 * view. Selecting a rate, adding an option or removing one all go through the interactor and
 * redraw the list, and the last mapped list is kept in rates. When a load fails with
 * UnknownHostException, it watches connectivity and reloads once a connection is reported. The
 * connectivity subscription is the only one not registered through addDisposable; it is disposed
 * by hand.
 */
package ru.pelnorel.android.app.presentation.buyflow.rate

import javax.inject.Inject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.PolicyCreationScreen
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.exception.PaymentDeclinedException
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.ConnectivityInteractor
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor
import ru.pelnorel.android.app.entity.AdditionalOption
import ru.pelnorel.android.app.entity.Rate
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.presentation.option.RateItemMapper
import ru.pelnorel.android.app.presentation.option.RateSummaryMapper
import ru.pelnorel.android.app.system.getErrorImage
import ru.pelnorel.android.app.ui.buyflow.rate.OptionModel
import ru.pelnorel.android.app.ui.buyflow.rate.RatePriceModel
import java.net.UnknownHostException

@InjectViewState
class RatePresenter @Inject constructor(
    private val buyInsurancePolicyInteractor: BuyFlowInteractor,
    private val additionalOptionConverter: RateItemMapper,
    private val errorHandler: ErrorHandler,
    private val resourceManager: StringResolver,
    private val connectivityInteractor: ConnectivityInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val userInteractor: UserInteractor,
    private val featureProvider: RegionInteractor
) : AppPresenter<RateView>() {

    /**
     * Holds at most one live connectivity watch. It is replaced by waitForConnection and disposed
     * whenever a new load starts or the presenter is destroyed.
     */
    private var connectivityDisposable: Disposable? = null
    /**
     * Set by catchError only for PaymentDeclinedException. The next onResume reports a promocode
     * reload to analytics and clears the flag.
     */
    private var pendingReload: Boolean = false

    /**
     * Assigned only after a rate stream completes successfully. attachView uses isInitialized to
     * tell whether rates have ever loaded, and selectRate changes the items in place.
     */
    private lateinit var rates: List<RatePriceModel>

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The payment method id is shown first, and each later message from promoCodeSubject
        // replaces it.
        viewState.showPromo(buyInsurancePolicyInteractor.getPaymentMethodId())

        val promoCodeDisposable = buyInsurancePolicyInteractor.promoCodeSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { message -> viewState.showPromo(message) }

        promoCodeDisposable.addDisposable()

        loadRates()

        analyticsInteractor.trackProgramsOpened()

        loadBookedRates()

        // The dialog needs four things: a logged-in user, a trip that is not Russia-only without
        // options, terms not yet accepted, and a user who has a policy. Setting termsAccepted
        // keeps the dialog from showing again.
        if (featureProvider.isLoggedIn() && !isOnlyRussianOption() && !buyInsurancePolicyInteractor.termsAccepted) {
            if (userInteractor.hasPolicy()) {
                buyInsurancePolicyInteractor.termsAccepted = true
                viewState.showPromoDialog()
            }
        }
    }

    override fun attachView(view: RateView) {
        super.attachView(view)
        // On every attach, including a re-attach, the interactor is told whether a rate list has
        // been loaded at least once.
        buyInsurancePolicyInteractor.notifyOptions(::rates.isInitialized)
    }

    override fun onDestroy() {
        super.onDestroy()
        connectivityDisposable?.dispose()
        buyInsurancePolicyInteractor.clearRates()
    }

    private fun isOnlyRussianOption(): Boolean {

        val countries = buyInsurancePolicyInteractor.countries
        val optionNotChecked = !buyInsurancePolicyInteractor.optionsEnabled

        // Example: countries [RU] with options off gives true, while [RU, FI] gives false because
        // the size is 2.
        return countries.any { it.code == "RU" }
                && countries.size == 1
                && optionNotChecked
    }

    fun selectRate(id: Long) {
        // The rates list must already be loaded, because the success handler loops over the
        // lateinit list.
        val ratesDisposable = buyInsurancePolicyInteractor.selectRate(id)
            .doOnSuccess {
                // Mark only the chosen rate as selected
                for (i in rates.indices) {
                    // Example: for ids 1, 2 and 3 with id 2 chosen, only the second item ends up
                    // with isSelected true.
                    rates[i].isSelected = rates[i].id == id
                }

                viewState.updateRates()
                // The description is shown with true here, whereas during loadRates it is shown
                // with false.
                viewState.showRatePrices(toRateViewItems(it.additionalOptions))
            }
            .map { it.description }
            .subscribe({ description -> viewState.showDescription(description, true) }, { showRequestError(it) })

        ratesDisposable.addDisposable()
    }

    fun clearSelection() {
        buyInsurancePolicyInteractor.resetRates()
    }

    fun showHint() {
        viewState.showHintOnce()
    }

    fun loadRateDetails(id: Long) {
        // Adds the option through the interactor and rebuilds the list from the rates the
        // interactor emits.
        subscribeRates(buyInsurancePolicyInteractor.addOption(id))
    }

    fun loadRateOptions(id: Long) {
        // Removes the option through the interactor and rebuilds the list the same way.
        subscribeRates(buyInsurancePolicyInteractor.removeOption(id))
    }

    fun onResume() {
        // Reloads on every resume, and the analytics event fires only after a payment-declined
        // error.
        loadRates()

        if (pendingReload) {
            analyticsInteractor.trackPromocodeReload()

            pendingReload = false
        }
    }

    private fun loadRates() {
        // The selected rate's description and option prices are pushed on the main thread as each
        // rate arrives. Every rate is then mapped on the computation scheduler with a null
        // selection flag. Because toList waits for the stream to complete, showRates runs only
        // after getRateUpdates completes, and an error on the way skips it.
        val ratesDisposable = buyInsurancePolicyInteractor.getRateUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { rate -> if (rate.isSelect) viewState.showDescription(rate.description, false) }
            .doOnNext { rate -> if (rate.isSelect) viewState.showRatePrices(toRateViewItems(rate.additionalOptions)) }
            .observeOn(Schedulers.computation())
            .map { rate -> RateSummaryMapper.convert(rate, null) }
            .toList()
            .doOnSuccess { items -> rates = items }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.showLoading() }
            .doOnSubscribe { viewState.showProgress() }
            .doOnSubscribe { connectivityDisposable?.dispose() }
            .doOnEvent { _, _ -> viewState.hideProgress() }
            .doOnSuccess { buyInsurancePolicyInteractor.notifyOptions(true) }
            .doOnError { if (it is UnknownHostException) waitForConnection() }
            .subscribe({ ratePrices -> viewState.showRates(ratePrices) }, { error -> catchError(error) })

        ratesDisposable.addDisposable()
    }

    private fun subscribeRates(single: Observable<Rate>) {
        // Works like loadRates but passes each rate's own isSelect to the mapper. It shows no
        // loading or progress indicators and does not update the description.
        val ratesDisposable = single
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { rate -> if (rate.isSelect) viewState.showRatePrices(toRateViewItems(rate.additionalOptions)) }
            .observeOn(Schedulers.computation())
            .map { RateSummaryMapper.convert(it, it.isSelect) }
            .toList()
            .doOnSuccess { items -> rates = items }
            .doOnError { if (it is UnknownHostException) waitForConnection() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ratePrices -> viewState.showRates(ratePrices) }, { error -> catchError(error) })

        ratesDisposable.addDisposable()
    }

    private fun toRateViewItems(options: List<AdditionalOption>): List<OptionModel> {
        // Converts each option in order with the injected mapper, and an empty list gives an empty
        // result.
        val items = ArrayList<OptionModel>()

        for (i in options.indices) {
            items.add(additionalOptionConverter.convert(options[i]))
        }

        return items
    }

    private fun catchError(throwable: Throwable) {
        // The interactor is told that no option list is available after a failed load.
        buyInsurancePolicyInteractor.notifyOptions(false)

        // No retry button is shown for UnknownHostException, since that error has already started
        // a connectivity watch that reloads on its own.
        val showRetry = throwable !is UnknownHostException

        errorHandler.handleError(throwable, analyticsInteractor.buildPolicyEventName(PolicyCreationScreen.TARIFFS, true, false)) { title, message ->
            viewState.showErrorWithRetry(title, message, showRetry, throwable.getErrorImage())
        }

        // The flag is overwritten on every error, so a later error of another kind clears a
        // pending payment-declined reload.
        pendingReload = throwable is PaymentDeclinedException
    }

    private fun showRequestError(throwable: Throwable) {
        // The title and message from the handler are ignored, and a fixed amount-limit title and
        // message with the common error image are shown instead.
        errorHandler.handleError(throwable, analyticsInteractor.buildPolicyEventName(PolicyCreationScreen.TARIFFS, true, false)) { _, _ ->
            viewState.showErrorDialog(resourceManager.getString(R.string.tariffs_title_amount), resourceManager.getString(R.string.error_limit_unavailable), R.drawable.img_common_error)
        }
    }

    private fun waitForConnection() {
        // Only connectivity values that are true pass the filter. The first one calls loadRates,
        // whose doOnSubscribe disposes this watch, so each watch triggers at most one reload. A
        // failure of the connectivity stream goes through catchError.
        connectivityDisposable?.dispose()
        connectivityDisposable = connectivityInteractor.observeConnectivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it }
            .subscribe({ loadRates() }, { catchError(it) })
    }

    private fun loadBookedRates() {
        // Each option list from additionalOptionsSubject redraws the option prices. Errors are
        // only printed, which ends this subscription.
        val addedOptionsDisposable = buyInsurancePolicyInteractor.additionalOptionsSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ options -> viewState.showRatePrices(toRateViewItems(options)) }, { e -> e.printStackTrace() })

        addedOptionsDisposable.addDisposable()
    }

}
