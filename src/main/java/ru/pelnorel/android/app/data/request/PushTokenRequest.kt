/*
 * Wraps a push token as a single pushToken JSON field.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName

class PushTokenRequest(
    @SerializedName("pushToken") val pushToken: String
)
