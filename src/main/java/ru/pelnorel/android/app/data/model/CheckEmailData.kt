package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Результат проверки возможности авторизации под указанием email.
 */
data class CheckEmailData(
        @SerializedName("isPasswordSet") var hasPassword: Boolean
)
