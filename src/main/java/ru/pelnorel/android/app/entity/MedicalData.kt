/*
 * A consultation record filled by Gson; the JSON key "id" fills consultationId, and creationTime
 * is parsed into a Date.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName
import java.util.Date

data class MedicalData(
    @SerializedName("id")
    val consultationId: String,
    @SerializedName("policyId")
    val policyId: String,
    @SerializedName("creationTime")
    val creationTime: Date
)
