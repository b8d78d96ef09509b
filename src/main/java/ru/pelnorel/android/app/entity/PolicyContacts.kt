/*
 * Holds a policy's email and phone, both nullable. The shown code never assigns them beyond null,
 * so their values come from Gson's reflective reading of the email and phone keys.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName

class PolicyContacts {

    @SerializedName("email")
    val email: String? = null

    @SerializedName("phone")
    val phone: String? = null

    /**
     * Two instances match when email and phone are each equal or both null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PolicyContacts) return false

        if (email != other.email) return false
        if (phone != other.phone) return false

        return true
    }

    /**
     * A null field contributes 0, so an instance with both fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = email?.hashCode() ?: 0
        result = 31 * result + (phone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PolicyContacts(email=$email, phone=$phone)"
    }
}
