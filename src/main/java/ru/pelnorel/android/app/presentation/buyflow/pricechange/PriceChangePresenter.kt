/*
 * Shows the price of the selected rate, refreshes the rates, and then shows the updated price. If
 * the refresh fails it shows an error dialog instead. The price is read from the interactor before
 * and after the refresh and falls back to 0.0 and "RUB" when no rate or currency is set. The
 * refresh runs on the io scheduler, and its result is delivered on the main thread.
 */
package ru.pelnorel.android.app.presentation.buyflow.pricechange

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor
import ru.pelnorel.android.app.presentation.buyflow.format.CurrencyFormatter
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.getErrorImage

@InjectViewState
class PriceChangePresenter @Inject constructor(
    private val buyInsurancePolicyInteractor: BuyFlowInteractor,
    private val errorHandler: ErrorHandler
) : AppPresenter<PriceChangeView>() {

    private lateinit var disposable: Disposable

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.showPrice(CurrencyFormatter.formatPrice(buyInsurancePolicyInteractor.selectedRate?.price ?: 0.0f, buyInsurancePolicyInteractor.selectedRate?.currency?.currencyCode ?: "RUB"))
        // Only the completion callback does work: items emitted by updateRates are ignored, and
        // the new price is re-read from selectedRate once the stream completes.
        disposable = buyInsurancePolicyInteractor.updateRates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {showErrorDialog(it)},  {
                viewState.showPriceUpdate(CurrencyFormatter.formatPrice(buyInsurancePolicyInteractor.selectedRate?.price ?: 0.0f, buyInsurancePolicyInteractor.selectedRate?.currency?.currencyCode ?: "RUB"))
            })
            .addDisposable()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Reads the lateinit disposable, so it relies on onFirstViewAttach having assigned it
        // before the presenter is destroyed.
        disposable.dispose()
    }

    private fun showErrorDialog(throwable: Throwable) {
        // The handler supplies the title and description, and the icon is picked from the
        // throwable itself.
        errorHandler.handleError(throwable, "s_policy_price_changed") { title, description -> viewState.showPriceError(title, description, throwable.getErrorImage()) }
    }

}
