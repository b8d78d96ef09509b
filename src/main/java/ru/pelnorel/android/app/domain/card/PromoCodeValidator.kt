/*
 * Accepts a code only if its expiry in epoch milliseconds is after now and its promo and discount
 * are non-blank; the time zone does not change timeInMillis.
 */
package ru.pelnorel.android.app.domain.card

import javax.inject.Inject
import ru.pelnorel.android.app.entity.PromoCode
import java.util.Calendar
import java.util.TimeZone

class PromoCodeValidator @Inject constructor() {
    fun isValid(promoCode: PromoCode): Boolean {
        val currentDateTimeStamp = Calendar.getInstance().apply {
            timeZone = TimeZone.getDefault()
        }.timeInMillis
        return promoCode.validUntil > currentDateTimeStamp &&
            promoCode.promo.isNotBlank() && promoCode.discount.isNotBlank()
    }
}
