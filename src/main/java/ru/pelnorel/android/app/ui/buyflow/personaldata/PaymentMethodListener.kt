/*
 * Declares a single callback for a tap on the payment method row.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

interface PaymentMethodListener {

    fun onPaymentMethodClicked()
}
