/*
 * An email and phone pair that Gson fills from JSON; both are declared non-null.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName

data class Contacts(
    @SerializedName("email")
    var email: String,
    @SerializedName("phone")
    var phone: Phone
)
