/*
 * Session and request ids filled by Gson; each stays null when its JSON key is absent.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SessionInfo : Serializable {
    @SerializedName("sessionId")
    val sessionId: String? = null

    @SerializedName("requestId")
    val requestId: String? = null
}
