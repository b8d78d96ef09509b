/*
 * Copies a PaymentMethodObject's four fields positionally into a PaymentMethodRequest, without
 * checking or transforming them.
 */
package ru.pelnorel.android.app.entity

import ru.pelnorel.android.app.data.request.PaymentMethodRequest

fun PaymentMethodObject.toPaymentMethodInfo(): PaymentMethodRequest {
    return PaymentMethodRequest(
        token,
        type,
        cardNumber,
        encryptedCvv
    )
}
