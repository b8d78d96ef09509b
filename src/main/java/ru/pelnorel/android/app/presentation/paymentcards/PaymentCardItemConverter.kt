/*
 * Turns payment card entities into list items. A missing identifier becomes an empty string. The
 * brand text is lowercased and matched against keywords. The expiry date is formatted with the
 * default locale's short month-year pattern.
 */
package ru.pelnorel.android.app.presentation.paymentcards

import javax.inject.Inject
import java.util.Locale

import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.extensions.monthYearShortPattern

class PaymentCardItemConverter @Inject constructor(
    private val dateFormatter: DateRangeFormatter
) : Converter<PaymentCard, PaymentCardItem> {

    override fun convert(item: PaymentCard, params: Any?): PaymentCardItem {
        return with(item) {
            PaymentCardItem(
                paymentIdentifier ?: "",
                cardType.lowercase().convertToCardType(),
                dateFormatter.formatDate(Locale.getDefault().monthYearShortPattern(), cardExpirationDate),
                endsWith
            )
        }
    }

    fun convertItems(items: List<PaymentCard>): List<PaymentCardItem> {
        // Passes null params, which convert does not read.
        return items.map { convert(it, null) }
    }

    /**
     * Keywords are checked in order and the first substring match wins, so "visa electron" gives
     * VISA. Text that matches no keyword, including empty text, gives UNKNOWN.
     */
    private fun String.convertToCardType(): CardType {
        return when {
            contains("visa") -> CardType.VISA
            contains("mastercard") -> CardType.MC
            contains("mir") -> CardType.MIR
            contains("amex") -> CardType.AMERICAN_EXPRESS
            contains("union") -> CardType.UNION
            contains("jcb") -> CardType.JCB
            contains("diners") -> CardType.DINERS
            contains("discover") -> CardType.DISCOVER
            contains("gpay") -> CardType.GPAY
            else -> CardType.UNKNOWN
        }
    }

}
