/*
 * Card brands the payment screens can show, each paired with the string resource for its label.
 */
package ru.pelnorel.android.app.presentation.paymentcards

import ru.pelnorel.android.app.R

enum class CardType(val resId: Int) {
    VISA(R.string.payments_method_visa),
    MC(R.string.payments_method_master_card),
    MIR(R.string.payments_method_mir),
    GPAY(R.string.payments_method_google_pay),
    DINERS(R.string.payments_method_diners),
    AMERICAN_EXPRESS(R.string.payments_method_amex),
    JCB(R.string.payments_method_jcb),
    UNION(R.string.payments_method_union),
    DISCOVER(R.string.payments_method_discover),
    /**
     * Chosen by the converter when no brand keyword matches, and shown with the generic card
     * label.
     */
    UNKNOWN(R.string.payment_card)
}
