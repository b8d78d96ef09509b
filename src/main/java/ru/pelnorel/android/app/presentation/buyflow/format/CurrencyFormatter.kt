/*
 * Formats a currency amount in the default locale with no fraction digits; both public functions
 * produce the same output. For RUB, the format gets a fresh set of symbols that uses ₽ as the
 * currency symbol.
 */
package ru.pelnorel.android.app.presentation.buyflow.format

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CurrencyFormatter {

    fun formatPrice(price: Float, currencyCode: String): String {
        // DecimalFormat rounds half-even, so 1500.5 becomes 1500 and 1501.5 becomes 1502.
        return getCurrencyFormat(currencyCode).apply { minimumFractionDigits = 0 }.apply { maximumFractionDigits = 0 }
            .format(price)
    }

    fun formatAmount(price: Float, currencyCode: String): String {
        return getCurrencyFormat(currencyCode).apply { minimumFractionDigits = 0 }.apply { maximumFractionDigits = 0 }
            .format(price)
    }

    private fun getCurrencyFormat(currencyCode: String): NumberFormat {
        val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // Currency.getInstance throws IllegalArgumentException for an unknown code.
        format.currency = Currency.getInstance(currencyCode)
        if (currencyCode == "RUB") {
            val myDecimalFormat = format as DecimalFormat
            val symbols = DecimalFormatSymbols()
            symbols.currencySymbol = "₽"
            myDecimalFormat.decimalFormatSymbols = symbols
            myDecimalFormat.isDecimalSeparatorAlwaysShown = false
        }
        return format
    }

}
