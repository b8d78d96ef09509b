/*
 * Gson body for user settings: push and email toggles plus an email subscription type.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName

data class UserSettingsRequest(
    @SerializedName("pushNotificationsEnabled") val pushEnabled: Boolean,
    @SerializedName("emailSubscriptionEnabled") val emailEnabled: Boolean,
    @SerializedName("emailSubscriptionTypeId") val subscriptionType: String
)
