/*
 * JSON body naming the policy and the numeric consultation type for a new online consultation.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName

class ConsultationRequest(
        @SerializedName("policyId") private val policyId: String,
        @SerializedName("consultationTypeId") private val consultationTypeId: Int)
