/*
 * A text entry with an optional positive flag, filled by Gson; any missing key leaves its field
 * null.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Item : Serializable {
    @SerializedName("text")
    val text: String? = null

    @SerializedName("positive")
    val positive: Boolean? = null
}
