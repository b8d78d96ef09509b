/*
 * Two application keys that Gson fills from snake_case JSON keys; each stays null if the JSON
 * lacks its key.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName

class AppCredentials {
    @SerializedName("api_key")
    val apiKey: String? = null

    @SerializedName("app_id")
    val appId: String? = null
}
