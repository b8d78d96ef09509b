/*
 * Lists supported regions by two-letter country code and maps incoming codes to them, with UNKNOWN
 * as the catch-all.
 */
package ru.pelnorel.android.app.data.repository

import java.util.Locale

@Suppress("SpellCheckingInspection")
enum class Region(val code: String) {
    RUSSIA("RU"),
    USA("US"),
    TURKEY("TR"),
    GEORGIA("GE"),
    THAILAND("TH"),
    ISRAEL("IL"),
    INDONESIA("ID"),
    GERMANY("DE"),
    UAE("AE"),
    NETHERLANDS("NL"),
    FRANCE("FR"),
    POLAND("PL"),
    SPAIN("ES"),
    ESTONIA("EE"),
    ITALY("IT"),
    SERBIA("RS"),
    CZECH("CZ"),
    CYPRUS("CY"),
    GREAT_BRITAIN("GB"),
    INDIA("IN"),
    CANADA("CA"),
    AUSTRALIA("AU"),
    JAPAN("JP"),
    CHINA("CN"),
    UNKNOWN("OTHER");

    companion object {
        /**
         * Uppercases with Locale.ROOT so matching doesn't depend on the device locale, e.g. "ge"
         * gives GEORGIA. Null, "OTHER" and any unlisted code give UNKNOWN.
         */
        fun fromCountryCode(countryCode: String?) = when (countryCode?.toUpperCase(Locale.ROOT)) {
            "RU" -> RUSSIA
            "US" -> USA
            "TR" -> TURKEY
            "GE" -> GEORGIA
            "TH" -> THAILAND
            "IL" -> ISRAEL
            "ID" -> INDONESIA
            "DE" -> GERMANY
            "AE" -> UAE
            "NL" -> NETHERLANDS
            "FR" -> FRANCE
            "PL" -> POLAND
            "ES" -> SPAIN
            "IT" -> ITALY
            "EE" -> ESTONIA
            "RS" -> SERBIA
            "CZ" -> CZECH
            "CY" -> CYPRUS
            "GB" -> GREAT_BRITAIN
            "IN" -> INDIA
            "CA" -> CANADA
            "AU" -> AUSTRALIA
            "JP" -> JAPAN
            "CN" -> CHINA
            else -> UNKNOWN
        }
    }
}
