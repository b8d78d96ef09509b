/*
 * Adds a LocaleCode header carrying the language of the locale that the repository reports at the
 * moment of each request, so a locale change applies to the next call.
 */
package ru.pelnorel.android.app.data.network.interceptor

import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response
import ru.pelnorel.android.app.data.repository.LocaleRepository

/**
 * Добавление кода текущего языка к запросам.
 */
class LocaleInterceptor @Inject constructor(private val localeRepository: LocaleRepository) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return with(chain.request().newBuilder()) {
            val l = localeRepository.getCurrentLocale().language
            addHeader("LocaleCode", l)
            chain.proceed(build())
        }
    }
}
