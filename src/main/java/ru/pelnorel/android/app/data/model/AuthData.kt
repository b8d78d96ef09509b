package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Модель данных для авторизации: ключ и данные о пользователе.
 */
data class AuthData(
        @SerializedName("access_token") var accessToken: String,
        @SerializedName("user") var user: User
)
