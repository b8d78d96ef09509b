/*
 * Declares the commands a Moxy presenter sends to the prolong calendar screen: titles, period and
 * date texts, day and step lists, price, progress, promo code and payment controls. Each call is
 * recorded in the view state and replayed to a view that attaches or reattaches later. The replay
 * rule is set per method by the strategy annotations. Calls without their own annotation keep only
 * their latest invocation. Calls marked to run once are shown a single time and never replayed.
 */
package ru.pelnorel.android.app.presentation.prolong

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.OneExecution
import ru.pelnorel.android.app.entity.PaymentInfo
import ru.pelnorel.android.app.presentation.buyflow.StepNameModel
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel

/**
 * By default only the latest call of each method is kept for replay, so repeated calls with the
 * same name replace one another.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ProlongCalendarView : MvpView {

    fun setPersonalData(data: List<SummaryModel>)

    fun setTitle(text: String)

    fun setPeriodText(text: String = "", animate: Boolean)

    fun setInfoText(text: String)

    fun setDayState(index: Int, selected: Boolean)

    fun setErrorText(text: String)

    /**
     * Shares its tag with showPriceTag, so the view state keeps only whichever of the two was
     * called last and replays just that one.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "set_price_tag")
    fun setPrice(price: Float, text: String)

    fun setNextEnabled(enabled: Boolean)

    fun setStartText(text: String)

    fun setEndText(text: String)

    fun setEndEnabled(enabled: Boolean)

    fun clearDates()

    fun setRangeMode(startMode: Boolean)

    fun setProgressVisible(visible: Boolean)

    fun setSelectedIndex(index: Int, smooth: Boolean)

    fun showDates(errorText: String? = "", success: Boolean)

    fun setDays(days: List<StepNameModel>)

    fun hideProgress()

    /**
     * Runs once and is not replayed on reattach, so a rotated screen does not show the message
     * again.
     */
    @OneExecution
    fun showMessage(text: String, buttonText: String, seconds: Int)

    @OneExecution
    fun showTimedMessage(text: String, buttonText: String, seconds: Long)

    @OneExecution
    fun showPolicy(paymentInfo: PaymentInfo)

    /**
     * Calling this removes a stored setPrice command, because both use the same tag.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "set_price_tag")
    fun showPriceTag()

    fun setSubmitEnabled(enabled: Boolean)

    fun setActionEnabled(enabled: Boolean, text: String)

    fun setCalendarDays(days: List<StepNameModel>)

    fun setLoading(loading: Boolean)

    fun setPriceRange(min: Float, text: String, max: Float)

    fun showSteps(steps: List<StepNameModel>)

    fun notifyStepChanged(position: Int)

    fun notifyStepsChanged()

    fun showSummary(items: List<SummaryModel>)

    fun setTravellers(text: String)

    fun showCountryImage(url: String)

    fun showPromoCode(visible: Boolean, description: String)

    @OneExecution
    fun showPromoCodeDetails(promo: String, discount: String, validUntil: Long)

    fun setPaymentButton(visible: Boolean, enabled: Boolean)

    fun setPayProgress(visible: Boolean)

    /**
     * One-shot setup call; a reattached view does not get it again from the view state.
     */
    @OneExecution
    fun setupGooglePay(config: String)

    @OneExecution
    fun showCardAuthentication(paymentInfo: PaymentInfo)

    companion object
}
