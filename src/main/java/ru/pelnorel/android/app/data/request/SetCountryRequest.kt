/*
 * Wraps one country code as the countryCode JSON field for the set-country call.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName

class SetCountryRequest(@SerializedName("countryCode") private val countryCode: String)
