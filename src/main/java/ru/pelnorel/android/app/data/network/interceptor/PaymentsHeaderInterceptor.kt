/*
 * Adds payment gateway headers to every request: a fixed API version and environment, plus a
 * public key read from storage on each call.
 */
package ru.pelnorel.android.app.data.network.interceptor

import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response
import ru.pelnorel.android.app.data.system.PublicKeyStorage

class PaymentsHeaderInterceptor @Inject constructor(
    private val publicKeyManager: PublicKeyStorage
) : Interceptor {

    companion object {
        // Используемая версия API
        private const val API_VERSION = "1.3.0"

        // Тип используемого окружения
        private const val ENV_TYPE = "live"

        /**
         * These are the header names sent to the gateway, and their values come from the constants
         * above and from publicKeyManager.
         */
        private const val PAYMENT_GATEWAY_API_VERSION = "api-version"
        private const val PAYMENT_GATEWAY_ENV = "x-payments-os-env"
        private const val PAYMENT_PUBLIC_KEY = "public-key"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(
            request.newBuilder()
                .addHeader(PAYMENT_GATEWAY_API_VERSION, API_VERSION)
                .addHeader(PAYMENT_GATEWAY_ENV, ENV_TYPE)
                .addHeader(PAYMENT_PUBLIC_KEY, publicKeyManager.publicKey)
                .build()
        )
    }
}
