package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Информация о зарегистрированном пользователе.
 */
data class ExistingUser(
        @SerializedName("email") var email: String,
        @SerializedName("isPasswordSet") var isPasswordSet: Boolean
)
