/*
 * Gson model of a person; JSON lastName and firstName land in surname and name, and birthDate may
 * be absent.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Person(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("lastName")
    val surname: String,
    @SerializedName("firstName")
    val name: String,
    @SerializedName("birthDate")
    val birthday: Date?
)
