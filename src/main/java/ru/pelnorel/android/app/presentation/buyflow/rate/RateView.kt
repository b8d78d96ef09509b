/*
 * Commands for the rate screen. The default AddToEndSingleStrategy keeps the latest call of each
 * command for replay on re-attach, and some methods override that strategy.
 */
package ru.pelnorel.android.app.presentation.buyflow.rate

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.pelnorel.android.app.ui.buyflow.rate.OptionModel
import ru.pelnorel.android.app.ui.buyflow.rate.RatePriceModel

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface RateView : MvpView {

    /**
     * showProgress and hideProgress share one tag, so only the later of the two is kept, and a
     * re-attached view gets the current progress state.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "progress_tag")
    fun showProgress()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "progress_tag")
    fun hideProgress()

    fun showLoading()

    fun showPromo(message: String)

    fun showErrorWithRetry(title: String, message: String, showRetry: Boolean, iconRes: Int)

    fun showErrorDialog(title: String, message: String, iconRes: Int)

    /**
     * Runs once on an attached view and is never replayed.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showHintOnce()

    /**
     * RatePresenter passes false while loading rates and true after an explicit selection.
     */
    fun showDescription(description: String,isPriceChangeAble: Boolean)

    fun showRates(rates: List<RatePriceModel>)

    fun showRatePrices(rates: List<OptionModel>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showPromoDialog()

    /**
     * Dropped when no view is attached, and never stored for replay.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun updateRates()

    companion object

}
