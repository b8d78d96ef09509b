package ru.pelnorel.android.analytics

/**
 * Names of the revenue event and of its price, revenue and currency parameters, as Firebase
 * Analytics reads them.
 */
class AnalyticsKeys {
    val revenueEvent = "purchase"
    val priceKey = "price"
    val revenueKey = "value"
    val currencyKey = "currency"
}
