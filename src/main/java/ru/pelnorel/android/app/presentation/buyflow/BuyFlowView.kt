/*
 * Declares the commands a buy-flow presenter sends to its view through Moxy's view state. By
 * default each command keeps only its latest call, which is replayed when a view reattaches.
 * One-shot events such as messages, step numbers, the rate and onboarding use
 * OneExecutionStateStrategy, so they are never replayed. Paired show and hide commands share a
 * tag, so only the last call of the pair stays in the state.
 */
package ru.pelnorel.android.app.presentation.buyflow

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import com.d.a.a_2
import ru.pelnorel.android.app.entity.PaymentInfo
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel

@StateStrategyType(AddToEndSingleStrategy::class)
interface BuyFlowView : MvpView {
    /**
     * Runs once only, so a recreated view does not show the toast again.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showToastMessage(promoName: String, promoValue: String, validUntil: Long)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showMessage(title: String, message: String, type: Int)

    fun hideLoading()

    fun showLoading()

    fun setNextEnabled(nextEnabled: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showStepNumber(step: Int)

    fun showStepNames(steps: List<StepNameModel>)

    fun updateStepNames(steps: List<StepNameModel>)

    /**
     * showPrice and showPriceDetails share this tag, so whichever ran last is the only price
     * command replayed.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "set_price_tag")
    fun showPrice(price: Float, currency: String?)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "set_price_tag")
    fun showPriceDetails(price: Float, currency: String?, basePrice: Float)

    fun showDateCount(days: Int)

    /**
     * This overload keeps the default strategy. The single-string overload below shares its tag
     * with hideDates instead.
     */
    fun showDates(start: String, end: String)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "dates_tag_show")
    fun showDates(period: String)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "dates_tag_show")
    fun hideDates()

    /**
     * showImage and hideImage share a tag, so hiding drops the image from replay. The url may be
     * null.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "img_tag_show")
    fun showImage(url: String?)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "img_tag_show")
    fun hideImage()

    fun showCheckboxes(needShowPolicyCheckbox: Boolean, needShowIsClientCheckbox: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showRate(paymentInfo: PaymentInfo)

    fun setProgressVisible(visible: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showOnboarding()

    fun setSaveEnabled(enabled: Boolean)

    fun showHint(hint: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showScreenTitle(title: String)

    /**
     * Summary items and hideSummary replace each other in the replayed state.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "summary_tag_show")
    fun showSummary(items: List<SummaryModel>)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "summary_tag_show")
    fun hideSummary()

    /**
     * The hide command is declared before the show command, but declaration order does not matter,
     * because the last call made wins.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "country_tag_show")
    fun hideCountry()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "country_tag_show")
    fun showCountry(country: String)

    /**
     * Unlike the other visibility setters, this one is not restored on reattach.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setSubmitVisible(visible: Boolean)

    fun setVisibleStep(step: Int, enabled: Boolean)

    fun setButtonsEnabled(backEnabled: Boolean, nextEnabled: Boolean)

    /**
     * Delivered once. Only the tagged showAgeGroups and hideAgeGroups pair below is replayed.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showAgeGroupItems(items: List<a_2>)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "age_groups_tag_show")
    fun showAgeGroups(ageGroups: String)

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "age_groups_tag_show")
    fun hideAgeGroups()

    fun hideKeyboard()

    fun finishScreen()

    fun setLoading(show: Boolean)

    fun showValidation(enabled: Boolean, hint: String)

    fun showSteps(steps: List<StepNameModel>)

    fun showStepsHeader()

    fun hideStepsHeader()

    fun showPeriod(message: String, buttonTitle: String)

    fun setPaymentLoading(loading: Boolean)

    fun setCheckboxes(show: Boolean, enabled: Boolean)

    fun setPayButtonTitle(titleRes: Int)

    companion object
}
