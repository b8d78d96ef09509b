/*
 * Formats phone numbers in libphonenumber's INTERNATIONAL format and returns the raw input
 * unchanged when parsing or formatting throws. formatPhone keeps the country calling code prefix.
 * formatNumber removes the "+code " prefix, so for a number whose calling code is 7, the leading
 * "+7 " is taken out of the result.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import javax.inject.Inject
import com.google.i18n.phonenumbers.PhoneNumberUtil

import ru.pelnorel.android.app.data.repository.Region
import ru.pelnorel.android.app.entity.Phone

class PhoneFormatter @Inject constructor(
    private val phoneUtil: PhoneNumberUtil
) {

    fun formatPhone(phone: Phone): String {
        return try {
            // The country code tells the parser which region to use when the number has no leading
            // plus.
            val phoneNumber = phoneUtil.parse(phone.phoneNumber, phone.country.code)
            phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (e: Exception) {
            phone.phoneNumber
        }
    }

    fun formatNumber(countryCode: String, phoneNumberStr: String): String {
        var formatted: String
        try {
            // An unknown region falls back to "RU"
            val country = if (countryCode == Region.UNKNOWN.code) "RU" else countryCode
            val phone = phoneUtil.parse(phoneNumberStr, country)
            formatted = phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            // Removes every "+" plus phone.countryCode plus space from the international form, so that
            // prefix does not appear in the result.
            if (formatted.contains("+" + phone.countryCode + " ")) {
                formatted = formatted.replace("+" + phone.countryCode + " ", "")
            }
        } catch (e: Exception) {
            // When the input cannot be parsed, the text is returned exactly as the user typed it.
            formatted = phoneNumberStr
        }
        return formatted
    }
}
