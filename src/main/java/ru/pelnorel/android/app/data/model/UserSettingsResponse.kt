/*
 * Gson-mapped user settings in which SerializedName ties each shorter Kotlin property to a longer
 * JSON key, such as pushEnabled to pushNotificationsEnabled.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

data class UserSettingsResponse(
    @SerializedName(value = "availableEmailSubscriptionTypes") val subscriptionTypes: List<SubscriptionType>,
    @SerializedName(value = "pushNotificationsEnabled") val pushEnabled: Boolean,
    @SerializedName(value = "emailSubscriptionEnabled") val emailEnabled: Boolean,
    @SerializedName(value = "emailSubscriptionTypeId") val subscriptionType: String,
)
