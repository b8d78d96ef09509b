package ru.pelnorel.android.app.domain.payment

/**
 * Card settings used in Google Pay requests.
 */
internal object PaymentNetworks {

    /**
     * Card networks supported by the app and the gateway.
     */
    val supportedNetworks = listOf(
        "MASTERCARD",
        "VISA"
    )
    /**
     * This is sent as allowedAuthMethods. Only the cryptogram method is requested.
     */
    val authMethods = listOf("CRYPTOGRAM_3DS")
    /**
     * Accepted countries for shipping (ISO 3166-1 Alpha-2 country code).
     */
    private val countryCodes = listOf("US")
}
