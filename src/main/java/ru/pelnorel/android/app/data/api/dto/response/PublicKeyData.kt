package ru.pelnorel.android.app.data.api.dto.response

import com.google.gson.annotations.SerializedName

/**
 * The card-token service's public key for the asked payment flow.
 */
class PublicKeyData(@SerializedName("key") val key: String)
