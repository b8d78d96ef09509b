/*
 * Wraps a payment error code string and turns it into a user-facing message. The constructor
 * parses the string once through PaymentErrorCode.fromCode, and toLocalizedMessage later picks a
 * string resource for that code through the given StringResolver. No message is passed to
 * Throwable, so message and Throwable's own getLocalizedMessage stay null.
 */
package ru.pelnorel.android.app.data.exception

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver

class PaymentException(
    errorCode: String,
    private val description: String
) : Throwable() {

    /**
     * fromCode throws for unknown text, and catching that here turns any unrecognised code, e.g.
     * "declined", into UNKNOWN instead of failing construction.
     */
    private val code = try {
        PaymentErrorCode.fromCode(errorCode)
    } catch (e: IllegalStateException) {
        PaymentErrorCode.UNKNOWN
    }


    /**
     * The when is an expression over every enum constant, so adding a PaymentErrorCode without a
     * branch here stops compilation.
     */
    fun toLocalizedMessage(resourceManager: StringResolver): String {
        return when (code) {
            PaymentErrorCode.INSUFFICIENT_FUNDS -> resourceManager.getString(R.string.payment_error_insufficient_funds)
            PaymentErrorCode.FRAUD -> resourceManager.getString(R.string.payment_error_fraud)
            PaymentErrorCode.CARD_EXPIRED -> resourceManager.getString(R.string.payment_error_card_expired)
            PaymentErrorCode.REQUEST_FAILED -> resourceManager.getString(R.string.payment_error_request_failed)
            PaymentErrorCode.PAYMENT_FAIL -> resourceManager.getString(R.string.payment_error_payment_fail)
            PaymentErrorCode.INVALID_TOKEN_CARD -> resourceManager.getString(R.string.payment_error_card_expired)
            PaymentErrorCode.INVALID_CARD -> resourceManager.getString(R.string.payment_error_card_expired)
            PaymentErrorCode.PAYMENT_METHOD_NOT_FOUND -> resourceManager.getString(R.string.payment_error_card_expired)
            PaymentErrorCode.UNKNOWN -> resourceManager.getString(R.string.payment_error_unknown)

        }
    }
}
