/*
 * Maps a stored PaymentCard to a PaymentMethodItem by matching its card type name, ignoring case,
 * to a CardType and building a display title; the extra argument is not used.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import javax.inject.Inject
import java.util.Locale
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.PaymentCard
import ru.pelnorel.android.app.presentation.paymentcards.CardType

class PaymentCardConverter @Inject constructor() : Converter<PaymentCard, PaymentMethodItem> {

	override fun convert(item: PaymentCard, extra: Any?): PaymentMethodItem {
		// The name is lowercased in the default locale. Both "mir" and "nspk mir" map to MIR, and
		// any unlisted name maps to UNKNOWN.
		val cardType = when (item.cardType.toLowerCase(Locale.getDefault())) {
			"visa" -> CardType.VISA
			"mastercard" -> CardType.MC
			"unionpay" -> CardType.UNION
			"amex" -> CardType.AMERICAN_EXPRESS
			"gpay" -> CardType.GPAY
			"discover" -> CardType.DISCOVER
			"diners" -> CardType.DINERS
			"jcb" -> CardType.JCB
			"mir" -> CardType.MIR
			"nspk mir" -> CardType.MIR
			else -> CardType.UNKNOWN
		}

		// A gpay entry shows endsWith alone; others prefix the uppercased type, e.g. "visa" with
		// "1234" becomes "VISA 1234".
		val title = if (item.cardType.toLowerCase(Locale.getDefault()) == "gpay") {
			item.endsWith
		} else {
			"${item.cardType.toUpperCase(Locale.getDefault())} ${item.endsWith}"
		}

		return PaymentMethodItem(title, cardType)
	}
}
