package ru.pelnorel.android.app.extensions

import com.google.i18n.phonenumbers.PhoneNumberUtil

// Falls back to 7 when the util is missing or the region has no known calling code
fun PhoneNumberUtil?.getCallingCode(regionCode: String): Int {
    val defaultCode = 7
    return this?.run {
        // libphonenumber returns 0 for an unknown region. For example, "DE" gives 49 and "ZZ"
        // gives 7 here.
        if (getCountryCodeForRegion(regionCode) != 0) {
            getCountryCodeForRegion(regionCode)
        } else {
            defaultCode
        }
    } ?: defaultCode
}
