/*
 * Holds a traveller's name and birth date for JSON serialization, and defines value equality over
 * all three fields.
 */
package ru.pelnorel.android.app.data.api.dto

import com.google.gson.annotations.SerializedName
import java.util.Date

class PersonDto(
        @SerializedName("firstName") private val firstName: String,
        @SerializedName("lastName") private val lastName: String,
        @SerializedName("birthDate") private val birthday: Date
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonDto) return false
        return firstName == other.firstName &&
                lastName == other.lastName &&
                birthday == other.birthday
    }

    /**
     * Combines the three field hashes with the multiplier 31 in field order, so objects that are
     * equal under equals always share a hash code.
     */
    override fun hashCode(): Int {
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + birthday.hashCode()
        return result
    }

    override fun toString(): String {
        return "PersonDTO(firstName=$firstName, lastName=$lastName, birthday=$birthday)"
    }
}
