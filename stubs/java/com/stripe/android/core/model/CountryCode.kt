// Stand-in for Stripe's country-code model (payment SDK, a billing service, not rebuilt here): a
// two-letter country code and the device locale's one.
package com.stripe.android.core.model

import java.util.Locale

data class CountryCode(val value: String)

fun Locale.getCountryCode(): CountryCode = CountryCode(country)
