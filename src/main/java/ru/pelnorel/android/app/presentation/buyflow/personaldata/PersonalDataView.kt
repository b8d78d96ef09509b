package ru.pelnorel.android.app.presentation.buyflow.personaldata

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * By default a later call replaces the replayed state of the same method.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface PersonalDataView : MvpView {

    fun close()

    /**
     * lockInput and unlockInput share TAG_LOCK, so only the latest of the two is replayed on
     * reattach.
     */
    @StateStrategyType(tag = TAG_LOCK, value = AddToEndSingleStrategy::class)
    fun unlockInput()

    @StateStrategyType(tag = TAG_LOCK, value = AddToEndSingleStrategy::class)
    fun lockInput()

    fun setSaveEnabled(enabled: Boolean)

    fun showError(errorText: String)

    fun showNameError(errorText: String?)

    fun showPhoneError(errorText: String?)

    fun clearErrors()

    fun showPersonalData(
            persons: List<PersonalDataItem>,
            contactData: ContactDataItem,
            paymentMethod: PaymentDataItem
    )

    fun showTravellers(travellers: List<QuickTraveller>)

    fun updateTravellers(travellers: List<QuickTraveller>)

    fun updateTraveller(traveller: QuickTraveller)

    /**
     * Runs once and is never replayed to a reattached view.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideKeyboard()

    fun showPaymentMethod(paymentMethod: PaymentDataItem)

    fun setLoading(loading: Boolean)

    companion object {
        const val TAG_LOCK = "TAG_LOCK"
    }

}
