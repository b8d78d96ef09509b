/*
 * A header and its list of Item entries, filled by Gson; both stay null when absent.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Section : Serializable {
    @SerializedName("header")
    val header: String? = null

    @SerializedName("items")
    val items: List<Item>? = null
}
