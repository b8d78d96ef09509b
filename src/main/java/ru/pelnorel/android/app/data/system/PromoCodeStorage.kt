/*
 * Keeps promo code details under separate keys in one private SharedPreferences file. Each
 * property reads or writes its own key on every access, with no copy held in the class.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import android.content.SharedPreferences

class PromoCodeStorage @Inject constructor(private val context: Context) {

    private val preferencesName = "preferences_promo_code"
    private val keyPromoCode = "key_promo_code"
    private val keyDiscount = "key_discount"
    private val keyValidUntil = "key_valid_until"
    private val keyShowPromo = "keyShowPromo"

    /**
     * An unset code reads as an empty string; setters use apply, so the value is visible at once
     * but reaches disk later.
     */
    var promoCode: String
        get() = getPreferences().getString(keyPromoCode, "") ?: ""
        set(value) = getPreferences().edit().putString(keyPromoCode, value).apply()

    var discount: String
        get() = getPreferences().getString(keyDiscount, "") ?: ""
        set(value) = getPreferences().edit().putString(keyDiscount, value).apply()

    /**
     * Reads as 0 when no validity time has been stored.
     */
    var validUntil: Long
        get() = getPreferences().getLong(keyValidUntil, 0L)
        set(value) = getPreferences().edit().putLong(keyValidUntil, value).apply()

    /**
     * Defaults to true, so the promo counts as shown until something sets this to false.
     */
    var showPromo: Boolean
        get() = getPreferences().getBoolean(keyShowPromo, true)
        set(value) = getPreferences().edit().putBoolean(keyShowPromo, value).apply()

    /**
     * The preferences object is fetched again on each call instead of being held in a field.
     */
    private fun getPreferences(): SharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
}
