/*
 * Guesses a card network from the leading digits of a card number by checking prefixes in a fixed
 * order.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import ru.pelnorel.android.app.presentation.paymentcards.CardType
import kotlin.math.min

class CardTypeDetector @Inject constructor() {

    fun detectCardType(cardNumber: String): CardType {
        // Numbers shorter than four digits give a shorter prefix, so "22" becomes 22 and falls
        // outside 2221..2720. Any non-digit character makes toInt throw NumberFormatException.
        val firstFourDigits = cardNumber.substring(0, min(cardNumber.length, 4))
        val firstFourDigitsInt = parseDigits(firstFourDigits)

        // The first matching branch wins, so "2221" returns MC before the MIR test while "2200" is
        // outside the range and returns MIR. "5412" returns MC at the "5" check.
        return when {
            cardNumber.startsWith("4") -> CardType.VISA
            cardNumber.startsWith("5") ||
                (firstFourDigitsInt in 2221..2720) -> CardType.MC
            cardNumber.startsWith("220") -> CardType.MIR
            cardNumber.startsWith("30") ||
                cardNumber.startsWith("36") ||
                cardNumber.startsWith("54") -> CardType.DINERS
            cardNumber.startsWith("60") ||
                cardNumber.startsWith("64") ||
                cardNumber.startsWith("65") -> CardType.DISCOVER
            cardNumber.startsWith("35") -> CardType.JCB
            cardNumber.startsWith("62") -> CardType.UNION
            cardNumber.startsWith("34") ||
                cardNumber.startsWith("37") -> CardType.AMERICAN_EXPRESS

            else -> CardType.UNKNOWN
        }
    }

    // A blank prefix counts as zero
    private fun parseDigits(digits: String): Int = if (digits.isBlank()) 0 else digits.toInt()
}
