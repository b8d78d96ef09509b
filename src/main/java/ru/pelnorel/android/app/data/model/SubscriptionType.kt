/*
 * Holds a subscription type id and its description as read by Gson.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

data class SubscriptionType(
    @SerializedName("id")
    val id: String,
    @SerializedName("description")
    val description: String
)
