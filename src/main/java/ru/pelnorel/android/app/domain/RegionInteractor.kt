package ru.pelnorel.android.app.domain

import java.util.Locale
import ru.pelnorel.android.app.data.repository.Region
import ru.pelnorel.android.app.domain.locale.LocaleInteractor

class RegionInteractor(private val userInteractor: UserInteractor, private val localeInteractor: LocaleInteractor) {

    fun isSupported() = true
    /**
     * Russia gives 3, every other region gives 7.
     */
    fun getPhoneCodeLength(): Int  = if (userInteractor.getRegion() == Region.RUSSIA) 3 else 7

    fun isNonRussianRegion(): Boolean {
        return userInteractor.getRegion() != Region.RUSSIA
    }

    /**
     * Same result as isNonRussianRegion.
     */
    fun isForeignRegion(): Boolean {
        return userInteractor.getRegion() != Region.RUSSIA
    }

    fun getTwilioTokenUrl() =  when (userInteractor.getRegion()) {
        Region.RUSSIA -> "https://region-ru.example/twilio/accessToken"
        else -> "https://region-us.example/twilio/accessToken"
    }

    /**
     * Checks only the locale's country and ignores language, so en_RU counts as Russian.
     */
    fun isRussianCountry() = localeInteractor.getCurrentLocale().country == "RU"

    fun isRussianLocale() = localeInteractor.getCurrentLocale().country == "RU"

    fun isRussianCountryCode() = isRussianLocale()

    fun isLoggedIn() = userInteractor.hasPolicy()

    /**
     * Exact Locale equality: en_GB, es_US or plain "en" are all non-US; only en_US matches.
     */
    fun isNonUsLocale() = (localeInteractor.getCurrentLocale() != Locale.US)

    fun hasNonUsLocale() = (localeInteractor.getCurrentLocale() != Locale.US)

}
