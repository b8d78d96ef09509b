/*
 * Answers region and locale questions for the app. The region checks read the user's region, the
 * locale checks read the current locale, and the token URL getter lets a system property override
 * the region default.
 */
package ru.pelnorel.android.app.domain

import java.util.Locale
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.Region
import ru.pelnorel.android.app.domain.locale.LocaleInteractor

class RegionInteractor @Inject constructor(private val userInteractor: UserInteractor, private val localeInteractor: LocaleInteractor) {

    fun isSupported() = true
    /**
     * Worked numbers: region Russia gives 3, any other region gives 7.
     */
    fun getPhoneCodeLength(): Int  = if (userInteractor.region == Region.RUSSIA) 3 else 7

    fun isNonRussianRegion(): Boolean {
        return userInteractor.region != Region.RUSSIA
    }

    fun isForeignRegion(): Boolean {
        return userInteractor.region != Region.RUSSIA
    }

    /**
     * A set system property wins over the region; without it, Russia maps to one endpoint and
     * every other region to the other.
     */
    fun getTwilioTokenUrl() = System.getProperty("twilio.token.url") ?: when (userInteractor.region) {
        Region.RUSSIA -> "https://region-ru.example/twilio/accessToken"
        else -> "https://region-us.example/twilio/accessToken"
    }

    /**
     * Only the country part is compared, so any language with country RU counts.
     */
    fun isRussianCountry() = localeInteractor.currentLocale.country == "RU"

    fun isRussianLocale() = localeInteractor.currentLocale.country == "RU"

    fun isRussianCountryCode() = isRussianLocale()

    /**
     * True only when the user has a policy.
     */
    fun isLoggedIn() = userInteractor.hasPolicy()

    /**
     * Equality needs language and country both to match Locale.US, so es_US counts as non-US.
     */
    fun isNonUsLocale() = (localeInteractor.currentLocale != Locale.US)

    fun hasNonUsLocale() = (localeInteractor.currentLocale != Locale.US)

}
