package ru.pelnorel.android.app

import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.buyflow.payment.NewCard
import ru.pelnorel.android.app.domain.buyflow.payment.NoCard
import ru.pelnorel.android.app.presentation.paymentcards.CardType
import ru.pelnorel.android.app.presentation.prolong.pay.PaymentMethodItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PaymentMethodItem as PaymentMethodBlock

/**
 * The payment ways offered besides the saved cards: a new card, paid on the bank's page in Russia and in the
 * card form elsewhere, and Google Pay outside Russia.
 */
object PaymentOptions {

    fun createPaymentOptions(isNotRussia: Boolean, resourceManager: StringResolver): List<PaymentMethodItem> {
        val newCard = PaymentMethodItem(null, newCardTitle(resourceManager, isNotRussia), CardType.UNKNOWN, false, NewCard(isNotRussia))
        if (!isNotRussia) return listOf(newCard)
        return listOf(newCard, PaymentMethodItem(null, resourceManager.getString(CardType.GPAY.resId), CardType.GPAY, false, NoCard))
    }

    /**
     * The payment block shown before a saved card is chosen: a new card, foreign or paid on the bank's page.
     */
    fun createPaymentOption(resourceManager: StringResolver, isNotRussia: Boolean, isForeignCard: Boolean) =
        PaymentMethodBlock(newCardTitle(resourceManager, isNotRussia || isForeignCard), CardType.UNKNOWN)

    private fun newCardTitle(resourceManager: StringResolver, cardForm: Boolean) =
        resourceManager.getString(if (cardForm) CardType.UNKNOWN.resId else R.string.payments_action_pay_web)
}
