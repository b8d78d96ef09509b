/*
 * Enumerates the three payment method values: AVAILABLE_CARD, NEW_CARD and GPAY.
 */
package ru.pelnorel.android.app.domain.buyflow.payment

enum class PaymentMethod{
    AVAILABLE_CARD, NEW_CARD, GPAY
}
