/*
 * Stores user profile and notification settings in the private "user_data" preferences file, each
 * under a key from the companion object. Every getter reopens the file and returns a default when
 * the key is absent: empty strings for text, false for flags and null for the phone country code.
 * Writes go through apply(), so they reach disk asynchronously while readers in the same process
 * see new values at once.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import android.content.SharedPreferences

class UserStorage @Inject constructor(private val context: Context) {

    fun getMail(): String =
        getPreferences("user_data")
            .getString(KEY_MAIL, "").orEmpty()

    fun getPhone(): String =
        getPreferences("user_data")
            .getString(KEY_PHONE, "").orEmpty()

    /**
     * This is the nullable getter, and it yields null when no code is stored. Passing null to
     * setPhoneCountryCode makes putString remove the key.
     */
    fun getPhoneCountryCode(): String? =
        getPreferences("user_data")
            .getString(KEY_PHONE_COUNTRY_CODE, null)

    /**
     * Keeps only a flag saying whether a password exists, not the password itself.
     */
    fun hasPassword(): Boolean =
        getPreferences("user_data")
            .getBoolean(KEY_PASSWORD, false)

    fun setMail(mail: String) =
        getPreferences("user_data")
            .edit()
            .putString(KEY_MAIL, mail)
            .apply()

    fun setPhone(phone: String) =
        getPreferences("user_data")
            .edit()
            .putString(KEY_PHONE, phone)
            .apply()

    fun setPhoneCountryCode(phoneCountryCode: String?) =
        getPreferences("user_data")
            .edit()
            .putString(KEY_PHONE_COUNTRY_CODE, phoneCountryCode)
            .apply()

    fun setPassword(password: Boolean) =
        getPreferences("user_data")
            .edit()
            .putBoolean(KEY_PASSWORD, password)
            .apply()

    /**
     * Removes every key in user_data, including subscription options, the foreign-country flag and
     * the user id.
     */
    fun clear() =
        getPreferences("user_data")
            .edit()
            .clear()
            .apply()

    /**
     * All three subscription settings go through one editor, so a single apply commits them
     * together.
     */
    fun setSubscriptionOptions(pushEnabled: Boolean, emailEnabled: Boolean, emailSubscriptionType: String) =
        getPreferences("user_data").edit()
            .putBoolean(KEY_OPTION_PUSH_ENABLED, pushEnabled)
            .putBoolean(KEY_OPTION_EMAIL_ENABLED, emailEnabled)
            .putString(KEY_OPTION_EMAIL_SUBSCRIPTION_TYPE, emailSubscriptionType)
            .apply()

    fun setForeignCountry(foreignCountry: Boolean) {
        getPreferences("user_data")
            .edit()
            .putBoolean(KEY_IS_FOREIGN_COUNTRY, foreignCountry)
            .apply()
    }

    fun isForeignCountry() =
        getPreferences("user_data")
            .getBoolean(KEY_IS_FOREIGN_COUNTRY, false)

    fun isPushEnabled() =
        getPreferences("user_data")
            .getBoolean(KEY_OPTION_PUSH_ENABLED, false)

    fun isEmailEnabled() =
        getPreferences("user_data")
            .getBoolean(KEY_OPTION_EMAIL_ENABLED, false)

    fun setUserId(userId: String) =
        getPreferences("user_data")
            .edit()
            .putString(KEY_USER_ID, userId)
            .apply()

    fun getUserId() =
        getPreferences("user_data")
            .getString(KEY_USER_ID, "").orEmpty()

    fun getEmailSubscriptionType(): String =
        getPreferences("user_data")
            .getString(KEY_OPTION_EMAIL_SUBSCRIPTION_TYPE, "").orEmpty()

    private fun getPreferences(name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    companion object {
        private const val KEY_MAIL = "key_mail"
        private const val KEY_PHONE = "key_phone"
        private const val KEY_PHONE_COUNTRY_CODE = "key_phone_country_code"
        private const val KEY_PASSWORD = "key_password"
        // The stored key is the literal string, so changing any of these constants leaves values
        // already saved under the old key unread.
        private const val KEY_OPTION_PUSH_ENABLED = "KEY_OPTION_PUSH_ENABLED"
        private const val KEY_OPTION_EMAIL_ENABLED = "KEY_OPTION_EMAIL_ENABLED"
        private const val KEY_OPTION_EMAIL_SUBSCRIPTION_TYPE = "KEY_OPTION_EMAIL_SUBSCRIPTION_TYPE"
        private const val KEY_IS_FOREIGN_COUNTRY = "KEY_IS_FOREIGN_COUNTRY"
        private const val KEY_USER_ID = "key_user_id"
    }
}
