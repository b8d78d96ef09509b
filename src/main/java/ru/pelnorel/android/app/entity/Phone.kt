/*
 * Local phone number paired with its country. Both fields are mutable, and the formatted number is
 * rebuilt on every read.
 */
package ru.pelnorel.android.app.entity

class Phone(
    var phoneNumber: String,
    var country: PhoneCountry
) {
    /**
     * With dialCode 7 and phoneNumber "9001234567" this gives "+79001234567"; phoneNumber is used
     * as stored.
     */
    val formattedNumber: String get() = "+${country.dialCode}${phoneNumber}"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Phone) return false

        if (phoneNumber != other.phoneNumber) return false
        // PhoneCountry does not override equals, so two phones match only when they share the same
        // PhoneCountry instance.
        if (country != other.country) return false

        return true
    }

    /**
     * Both inputs are var, so mutating a Phone changes its hash; avoid doing so while it sits in a
     * hashed collection.
     */
    override fun hashCode(): Int {
        var result = phoneNumber.hashCode()
        result = 31 * result + country.hashCode()
        return result
    }

    override fun toString(): String {
        return "Phone(phoneNumber=$phoneNumber, country=$country)"
    }
}
