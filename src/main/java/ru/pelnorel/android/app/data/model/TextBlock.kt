/*
 * Gson-mapped text block; each field stays null when its key is absent.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

class TextBlock {

    @SerializedName("type")
    var type: String? = null

    @SerializedName("text")
    var text: String? = null

    /**
     * Child blocks of the same type, so blocks can nest into a tree.
     */
    @SerializedName("contacts")
    var contacts: List<TextBlock>? = null
}
