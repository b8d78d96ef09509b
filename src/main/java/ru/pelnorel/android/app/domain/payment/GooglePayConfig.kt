package ru.pelnorel.android.app.domain.payment

import android.content.Context
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.pelnorel.android.app.BuildConfig
import java.math.BigDecimal

/**
 * Builds Google Pay API request objects and the payments client.
 */
internal object GooglePayConfig {

    /**
     * Create a Google Pay API base request object.
     *
     * @return Google Pay base request object.
     * @throws JSONException
     */
    @Throws(JSONException::class)
    private fun createBaseRequest(): JSONObject {
        // Every request built here starts from this object, declaring Google Pay API version 2.0.
        return JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
    }

    private fun createAllowedCardNetworks(): JSONArray =
        JSONArray(PaymentNetworks.supportedNetworks)

    private fun createAllowedAuthMethods(): JSONArray =
        JSONArray(PaymentNetworks.authMethods)

    @Throws(JSONException::class)
    private fun createCardPaymentMethod(): JSONObject {
        // This follows the Google Pay CARD payment method shape: a type plus a parameters object.
        val cardPaymentMethod = JSONObject()
        cardPaymentMethod.put("type", "CARD")

        val parameters = JSONObject()
        parameters.put("allowedAuthMethods", createAllowedAuthMethods())
        parameters.put("allowedCardNetworks", createAllowedCardNetworks())
        parameters.put("billingAddressRequired", false)

        val billingParameters = JSONObject()
        billingParameters.put("format", "FULL")
        parameters.put("billingAddressParameters", billingParameters)

        cardPaymentMethod.put("parameters", parameters)

        return cardPaymentMethod
    }

    /**
     * Creates an instance of [PaymentsClient]; the demo build uses the test environment.
     *
     * @param context is the caller's context.
     */
    fun createPaymentsClient(context: Context): PaymentsClient {
        // The flavor name is compared as a plain string. Only the "demo" flavor uses the test
        // environment, and every other flavor gets production.
        val environment = if (BuildConfig.FLAVOR == "demo") {
            WalletConstants.ENVIRONMENT_TEST
        } else {
            WalletConstants.ENVIRONMENT_PRODUCTION
        }
        val walletOptions = Wallet.WalletOptions.Builder().setEnvironment(environment).build()
        return Wallet.getPaymentsClient(context, walletOptions)
    }

    /**
     * The same flavor rule for Stripe's Google Pay launcher: test for "demo", production otherwise.
     */
    fun getGooglePayEnvironment(): GooglePayEnvironment =
        if (BuildConfig.FLAVOR == "demo") GooglePayEnvironment.Test else GooglePayEnvironment.Production

    private val MICROS = BigDecimal(1000000.0)

    /**
     * Provide Google Pay API with information about the payment.
     *
     * @return payment data information.
     * @throws JSONException
     */
    @Throws(JSONException::class)
    fun createPaymentDataRequest(): JSONObject {
        val baseRequest = createBaseRequest()
        // Exactly one payment method, CARD, is listed. It carries the networks and auth methods
        // from PaymentNetworks.
        baseRequest.put("allowedPaymentMethods", JSONArray().put(createCardPaymentMethod()))
        return baseRequest
    }
}
