package ru.pelnorel.android.app.data.api.dto.response

import com.google.gson.annotations.SerializedName

/**
 * The answer to a new traveller: the id the server gave it.
 */
class TravellerData(@SerializedName("id") val id: String)
