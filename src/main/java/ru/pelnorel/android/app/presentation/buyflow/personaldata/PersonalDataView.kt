/*
 * Moxy view contract for the buy-flow personal data screen. Commands default to
 * AddToEndSingleStrategy, so the view state keeps the latest call of each method and replays it
 * when a view reattaches. Quick traveller commands select items by their string id.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PersonalDataView : MvpView {

    /**
     * lock and unlock share TAG_LOCK, so only the latest of the two is replayed on reattach.
     */
    @StateStrategyType(tag = TAG_LOCK, value = AddToEndSingleStrategy::class)
    fun unlock()

    @StateStrategyType(tag = TAG_LOCK, value = AddToEndSingleStrategy::class)
    fun lock()

    fun showData(
            persons: List<PersonalDataItem>,
            contactData: ContactDataItem,
            paymentMethod: PaymentMethodItem?
    )

    fun updatePaddingBottom(show: Boolean)

    fun clearFocus()

    fun prepareQuickList(travellers: List<QuickTraveller>)

    fun updateQuickList(travellers: List<QuickTraveller>)

    fun collapseQuickList()

    fun fillFirstFreeFormWithTraveller(traveller: QuickTraveller)

    fun clearFormById(id: String)

    fun selectQuickTraveller(id: String)

    fun unselectQuickTraveller(id: String)

    fun updatePaymentMethod(paymentMethod: PaymentMethodItem)

    /**
     * Runs once on an attached view and is not replayed, so the payment choice does not reopen
     * after reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun choosePayment()

    fun showPrivacyPolicy(show: Boolean)

    companion object {
        // Tag shared by lock and unlock.
        const val TAG_LOCK = "TAG_LOCK"
    }

}
