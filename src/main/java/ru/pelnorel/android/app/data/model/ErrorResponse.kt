package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the server's 400 and 419 answers.
 */
data class ErrorResponse(
        @SerializedName("error") var error: ErrorData
)
