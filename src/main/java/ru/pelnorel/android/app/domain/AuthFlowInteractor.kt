/*
 * Sends logout to the session interactor and answers whether the current locale differs from US
 * English.
 */
package ru.pelnorel.android.app.domain

import java.util.Locale
import javax.inject.Inject
import ru.pelnorel.android.app.domain.locale.LocaleInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor

class AuthFlowInteractor @Inject constructor(
        private val userInteractor: UserInteractor,
        private val authInteractor: SessionInteractor,
        private val localeInteractor: LocaleInteractor
) {

    fun logout(): Unit = authInteractor.logout()

    /**
     * Locale equality compares language as well as country, so en_GB or es_US both give true.
     */
    fun isNonUsLocale() = (localeInteractor.currentLocale != Locale.US)
}
