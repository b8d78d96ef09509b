/*
 * Maps payment cards between the domain PaymentCard and the stored PaymentCardEntity, one at a
 * time or as lists.
 */
package ru.pelnorel.android.app.data.system.converter

import javax.inject.Inject
import ru.pelnorel.android.app.data.converter.Converter
import ru.pelnorel.android.app.data.system.entity.PaymentCardEntity
import ru.pelnorel.android.app.entity.PaymentCard

class PaymentGateway @Inject constructor() : Converter<PaymentCard, PaymentCardEntity> {

    /**
     * The entity id fills both id and paymentMethodId, so a card read back has them equal.
     */
    override fun toEntity(item: PaymentCardEntity): PaymentCard = PaymentCard(
        id = item.id,
        paymentMethodId = item.id,
        cardType = item.cardType,
        endsWith = item.endsWith,
        cardExpirationDate = item.cardExpirationDate,
        flow = item.flow)

    /**
     * The stored id comes from paymentIdentifier and becomes an empty string when that is null.
     * For example, a card with paymentIdentifier "abc" is stored with id "abc" and, read back
     * through toEntity, has id and paymentMethodId both "abc". sortedId is not used.
     */
    override fun convert(item: PaymentCard, sortedId: Any?): PaymentCardEntity = PaymentCardEntity(
        id = item.paymentIdentifier ?: "",
        cardType = item.cardType,
        endsWith = item.endsWith,
        cardExpirationDate = item.cardExpirationDate,
        flow = item.flow)

    /**
     * Both list helpers keep the input order, and an empty list maps to an empty list.
     */
    fun toEntityList(items: List<PaymentCardEntity>): List<PaymentCard> =
            items.asSequence().map { toEntity(it) }.toList()

    fun convertList(items: List<PaymentCard>): List<PaymentCardEntity> =
            items.asSequence().map { convert(it) }.toList()
}
