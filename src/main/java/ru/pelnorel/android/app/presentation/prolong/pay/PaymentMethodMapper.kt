/*
 * Turns a PaymentCard into an unselected PaymentMethodItem by matching its card type text,
 * building a title and choosing a payment source.
 */
package ru.pelnorel.android.app.presentation.prolong.pay

import javax.inject.Inject
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.domain.buyflow.payment.AvailableCard
import ru.pelnorel.android.app.domain.buyflow.payment.NoCard
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.entity.isFlowSevenCard
import ru.pelnorel.android.app.presentation.paymentcards.CardType
import java.util.Locale

class PaymentMethodMapper @Inject constructor() : Converter<PaymentCard, PaymentMethodItem> {

    override fun convert(item: PaymentCard, param: Any?): PaymentMethodItem {
        // The type text is lowercased first, so "VISA" and "Visa" both give VISA. Both "mir" and
        // "nspk mir" give MIR, and any unlisted text gives UNKNOWN.
        val cardType = when (item.cardType.toLowerCase(Locale.getDefault())) {
            "visa" -> CardType.VISA
            "mastercard" -> CardType.MC
            "mir", "nspk mir" -> CardType.MIR
            "diners" -> CardType.DINERS
            "unionpay" -> CardType.UNION
            "jcb" -> CardType.JCB
            "amex" -> CardType.AMERICAN_EXPRESS
            "discover" -> CardType.DISCOVER
            "gpay" -> CardType.GPAY
            else -> CardType.UNKNOWN
        }

        // A gpay entry shows only endsWith. Other cards show the upper-cased type before it, so
        // type "visa" with endsWith "1234" gives "VISA 1234".
        val title = if (item.cardType.toLowerCase(Locale.getDefault()) == "gpay") {
            item.endsWith
        } else {
            "${
                item.cardType.toUpperCase(
                    Locale.getDefault()
                )
            } ${item.endsWith}"
        }

        return PaymentMethodItem(
            item,
            title,
            cardType,
            false,
            paymentMethod = if (item.cardType.toLowerCase(Locale.getDefault()) == "gpay") {
                NoCard
            } else {
                AvailableCard(item.isFlowSevenCard())
            }
        )
    }

    /**
     * Keeps the input order, one item per card.
     */
    fun convertAll(items: List<PaymentCard>) = items.asSequence().map { item -> convert(item) }.toList()
}
