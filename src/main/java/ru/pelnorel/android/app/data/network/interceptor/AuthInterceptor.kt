/*
 * Attaches a bearer Authorization header to every outgoing request, fetching the token from the
 * repository on each call, so a newly stored token applies from the next request.
 */
package ru.pelnorel.android.app.data.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import ru.pelnorel.android.app.data.repository.AuthRepository

/**
 * Интерцептор, добавляющий в заголовок запросов информацию для аутентификации.
 */
class AuthInterceptor(private val authRepository: AuthRepository) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val token = authRepository.getTokenOrDefault()

        val builder = original.newBuilder()
            .addHeader("Authorization", "Bearer $token")

        return chain.proceed(builder.build())
    }
}
