package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Информация об ошибке.
 */
data class ErrorData(
        @SerializedName("code") var code: String,
        @SerializedName("description") var description: String
)
