/*
 * Declares the view commands for the card-payment screen: brand layouts, icons, CVV settings, card
 * details, errors and the payment button. Tagged strategies pair opposite commands so that a
 * reattached view sees only the latest one.
 */
package ru.pelnorel.android.app.base

import com.stripe.android.model.PaymentMethodCreateParams
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * By default each command keeps only its latest call in the view state and replays it when a view
 * reattaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface PaymentView : MvpView {

    @StateStrategyType(tag = "error_tag", value = AddToEndSingleTagStrategy::class)
    fun showCardError()

    fun showCardDetails(card: PaymentMethodCreateParams.Card, publishableKey: String, customerId: String, clientSecret: String, saveCard: Boolean)

    fun showMastercardLayout()

    fun showVisaLayout()

    fun showDefaultLayout()

    fun showUnionLayout()

    fun showMirLayout()

    fun showAmexLayout()

    fun showJcbLayout()

    fun showCardIcons(icons: List<PaymentIcon>)

    /**
     * Enable and disable share one tag, so only the more recent of the two is replayed.
     */
    @StateStrategyType(tag = "payment_button_enabled_tag", value = AddToEndSingleTagStrategy::class)
    fun enablePaymentButton()

    @StateStrategyType(tag = "payment_button_enabled_tag", value = AddToEndSingleTagStrategy::class)
    fun disablePaymentButton()

    fun setCvvFourDigits(cvvFourDigits: Boolean)

    /**
     * Show and hide share a tag, so a reattached view gets only the last expiry error state.
     */
    @StateStrategyType(tag = "error_expiration_date_tag", value = AddToEndSingleTagStrategy::class)
    fun showExpirationError()

    @StateStrategyType(tag = "error_expiration_date_tag", value = AddToEndSingleTagStrategy::class)
    fun hideExpirationError()

    fun setCvvLength(cvvLength: Int)

    fun setSecurityCodeVisible(visible: Boolean)

    companion object
}
