/*
 * Lists payment error codes, each paired with the string form it is looked up by.
 */
package ru.pelnorel.android.app.data.exception

enum class PaymentErrorCode(val code: String) {
    INSUFFICIENT_FUNDS("insufficientFunds"),
    FRAUD("fraud"),
    CARD_EXPIRED("cardExpired"),
    REQUEST_FAILED("requestFailed"),
    PAYMENT_FAIL("paymentFail"),
    INVALID_TOKEN_CARD("invalidCardToken"),
    INVALID_CARD("invalidCard"),
    PAYMENT_METHOD_NOT_FOUND("paymentMethodNotFound"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Matching ignores case, so "cardexpired" gives CARD_EXPIRED but "CARD_EXPIRED" matches
         * nothing; text that matches no code throws IllegalStateException.
         */
        fun fromCode(text: String) =
            values().firstOrNull { it.code.equals(text, true) } ?: throw IllegalStateException()
    }
}
