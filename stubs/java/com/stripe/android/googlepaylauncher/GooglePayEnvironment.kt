package com.stripe.android.googlepaylauncher

/** Stand-in (see com.stripe.android.StandInPayments). */
enum class GooglePayEnvironment { Production, Test }
