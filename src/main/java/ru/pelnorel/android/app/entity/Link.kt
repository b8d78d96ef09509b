/*
 * A name and URL pair filled by Gson; each stays null when its key is absent from the JSON.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Link : Serializable {
    @SerializedName("name")
    val name: String? = null

    @SerializedName("url")
    val url: String? = null
}
