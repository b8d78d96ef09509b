/*
 * Carries the old, new and confirmation passwords as the JSON body for a password change, with
 * value equality over all three.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName

/**
 * No field is nullable, so equals and hashCode use each field without null checks.
 */
class ChangePasswordRequest(
        @SerializedName("oldPassword") private val oldPassword: String,
        @SerializedName("newPassword") private val newPassword: String,
        @SerializedName("confirmPassword") private val confirmPassword: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChangePasswordRequest) return false
        return oldPassword == other.oldPassword &&
                newPassword == other.newPassword &&
                confirmPassword == other.confirmPassword
    }

    /**
     * Folds the three string hashes with the multiplier 31 in field order, matching the fields
     * that equals compares.
     */
    override fun hashCode(): Int {
        var result = oldPassword.hashCode()
        result = 31 * result + newPassword.hashCode()
        result = 31 * result + confirmPassword.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChangePasswordRequest(oldPassword=$oldPassword, newPassword=$newPassword, confirmPassword=$confirmPassword)"
    }
}
