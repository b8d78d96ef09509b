/*
 * Stamps each request with user-agent, clientId and dpi headers built from values fixed at
 * construction, so every request through one instance carries the same values.
 */
package ru.pelnorel.android.app.data.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import ru.pelnorel.android.platform.PlatformInfo

/**
 * Добавление к каждому сетевому запросу заголовков с информацией об устройстве.
 */
class DeviceInfoInterceptor(
    private val osVersion: String,
    private val appVersion: String,
    private val dpi: String,
    private val clientId: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // With osVersion 13 and appVersion 2.4.1, the user-agent value is PlatformInfo.name
        // followed by 13 version 2.4.1.
        return chain.proceed(
            request.newBuilder()
                .addHeader("user-agent", "${PlatformInfo.name} $osVersion version $appVersion")
                .addHeader("clientId", clientId)
                .addHeader("dpi", dpi)
                .build()
        )
    }
}
