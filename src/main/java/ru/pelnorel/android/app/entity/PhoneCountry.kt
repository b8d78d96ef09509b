/*
 * Country entry for phone input. code reports Region.RUSSIA's code whenever the stored code equals
 * Region.UNKNOWN's.
 */
package ru.pelnorel.android.app.entity

import ru.pelnorel.android.app.data.repository.Region

class PhoneCountry(
    private var countryCode: String,
    val dialCode: Int,
    val countryName: String
) {
    val code: String get() = if (countryCode == Region.UNKNOWN.code) Region.RUSSIA.code else countryCode
}
