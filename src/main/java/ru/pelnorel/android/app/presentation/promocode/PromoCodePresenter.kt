/*
 * Shows a promo code screen from three constructor values: the raw code, the discount without its
 * leading minus, and the expiry formatted as a date in the device's default locale and time zone.
 * All three view commands are sent once, on first attach, in that order.
 */
package ru.pelnorel.android.app.presentation.promocode

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import moxy.InjectViewState
import ru.pelnorel.android.app.extensions.dottedShortDatePattern
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class PromoCodePresenter(private val promoCode: String,
                         private val discount: String,
                         private val validUntil: Long) : AppPresenter<PromoCodeView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setRawCode(promoCode)
        showFormattedCode(discount)
        showExpiry(validUntil)
    }

    /**
     * For example "-15%" becomes "15%" and "--5" becomes "-5"; spaces are kept and no minus is
     * added, unlike PromoCodeFacade.formatPromoCode.
     */
    private fun showFormattedCode(discount: String) {
        // Drops a leading minus sign only
        val formatted = discount.filterIndexed { index, char ->
            if (index == 0 && char == '-')
                false
            else
                true
        }
        viewState.setFormattedCode(formatted)
    }

    private fun showExpiry(expiry: Long) {
        // validUntil is read as milliseconds since the epoch, as Date(Long) expects.
        val date = Date(expiry)
        val pattern = Locale.getDefault().dottedShortDatePattern()
        val expiryDate = formatDate(pattern, date)
        viewState.showExpiryDate(expiryDate)
    }

    private fun formatDate(pattern: String, date: Date?): String {
        if (date == null) {
            return ""
        }
        // A new formatter is built on each call with the pattern from dottedShortDatePattern, and
        // the default zone decides which calendar day is shown.
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        simpleDateFormat.timeZone = TimeZone.getDefault()
        return simpleDateFormat.format(date)
    }
}
