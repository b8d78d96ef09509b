/*
 * Zendesk settings filled by Gson: app id, client id and service URL, each null when missing.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName

class ZendeskConfig {
    @SerializedName("appId")
    val appId: String? = null

    @SerializedName("clientId")
    val clientId: String? = null

    @SerializedName("zendeskUrl")
    val zendeskUrl: String? = null
}
