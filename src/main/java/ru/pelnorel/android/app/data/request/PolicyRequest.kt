/*
 * JSON body for creating a policy or a purchase. It holds contact details, the insured persons,
 * the chosen program and options, countries and the travel period, plus an optional promo code and
 * payment references.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName
import ru.pelnorel.android.app.data.api.dto.PersonDto
import java.util.Date

/**
 * Each person is sent as a PersonDto object with firstName, lastName and birthDate keys. yearly is
 * sent alongside the explicit periodFrom and periodTo, and neither is derived from the other here.
 * No equals or hashCode is defined, so instances compare by reference.
 */
class PolicyRequest(@SerializedName("testMode") private val testMode: Boolean,
                    @SerializedName("policyId") private val policyId: String?,
                    @SerializedName("email") private val email: String,
                    @SerializedName("phone") private val phone: String,
                    @SerializedName("persons") private val personDTOS: List<PersonDto>,
                    @SerializedName("mainProgramId") private val mainProgramId: Long?,
                    @SerializedName("programOptions") private val programOptions: List<Long>,
                    @SerializedName("yearly") private val yearly: Boolean,
                    @SerializedName("countries") private val countries: List<String>,
                    @SerializedName("periodFrom") private val periodFrom: Date,
                    @SerializedName("periodTo") private val periodTo: Date,
                    @SerializedName("promo") private val promo: String?,
                    @SerializedName("phoneCountryCode") private val phoneCountryCode: String,
                    @SerializedName("googlePayToken") private val googlePayToken: String?,
                    @SerializedName("intercomId") private val intercomId: String?,
                    @SerializedName("paymentMethod") private val paymentMethod: PaymentMethodRequest?,
                    @SerializedName("flow") private val flow: Int,
                    @SerializedName("payGlobalPaymentId") private val payGlobalPaymentId: String?,
                    @SerializedName("payment_id") private val paymentId: String?,
                    @SerializedName("paymentMethodId") private val paymentMethodId: String?)
