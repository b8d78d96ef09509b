/*
 * Copies a card tokenization response into PaymentCardInfo: token, token type, vendor and
 * encrypted CVV, in that order.
 */
package ru.pelnorel.android.app.data.factory

import javax.inject.Inject
import ru.pelnorel.android.app.data.model.PayUCardResponse
import ru.pelnorel.android.app.entity.PaymentCardInfo

class ProductConverter @Inject constructor() {

    fun toProduct(item: PayUCardResponse) = PaymentCardInfo(
        item.token,
        item.tokenType,
        item.vendor,
        item.encryptedCvv
    )
}
