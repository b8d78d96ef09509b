/*
 * Pairs a policy with optional auth, user, gateway and PayU payment data read by Gson.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import ru.pelnorel.android.app.entity.Policy

data class PaymentData(
    @SerializedName("policy")
    val policy: Policy,
    @SerializedName("authData")
    val authData: AuthData?,
    @SerializedName("existingUser")
    val existingUser: ExistingUser?,
    @SerializedName("paymentGateway")
    val paymentGatewayData: PaymentGatewayData?,
    @SerializedName("payUPaymentId")
    val payUPaymentId: String?,
    @SerializedName("bodyAuthorizations")
    val bodyAuthorizations: String?
) {
    /**
     * Returns null if bodyAuthorizations is null, else parses it as a JSON object and returns its
     * id; a missing id gives an empty string, and malformed JSON throws JSONException.
     */
    fun getBodyAuthorizationId(): String? =
        bodyAuthorizations?.let {
            JSONObject(it).optString("id")
        }
}
