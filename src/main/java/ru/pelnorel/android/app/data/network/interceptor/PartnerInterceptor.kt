package ru.pelnorel.android.app.data.network.interceptor

import javax.inject.Inject
import kotlin.text.isNotBlank
import okhttp3.Interceptor
import okhttp3.Response
import ru.pelnorel.android.app.data.system.BranchTracker

/**
 * Добавление партнерских меток к запросам к **бэкенду**.
 */
class PartnerInterceptor @Inject constructor(
    private val branchManager: BranchTracker
) : Interceptor {

    /**
     * The same names serve both as Branch parameter keys and as HTTP header names.
     */
    companion object {
        private const val PARAMETER_PARTNER_ID = "PartnerId"
        private const val PARAMETER_ADDITIONAL_MARKER = "AdditionalMarker"
    }

    /**
     * Each marker is added only when non-blank, so missing Branch parameters send no header at
     * all.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // Добавление партнерских меток как HEADER в запросы
        var request = chain.request()

        val partnerId = readPartnerId()
        if (partnerId.isNotBlank()) {
            request = request.newBuilder()
                .addHeader(PARAMETER_PARTNER_ID, partnerId)
                .build()
        }

        val additionalMarker = readAdditionalMarker()
        if (additionalMarker.isNotBlank()) {
            request = request.newBuilder()
                .addHeader(PARAMETER_ADDITIONAL_MARKER, additionalMarker)
                .build()
        }

        return chain.proceed(request)
    }

    /**
     * Получение значение из Branch по ключу
     *
     * @return значение из Branch по ключу
     */
    private fun readPartnerId(): String {
        // optString returns an empty string for a missing key, which the blank check then skips.
        return branchManager.getBranchInstance().latestReferringParams.optString(PARAMETER_PARTNER_ID)
    }

    /**
     * Получение значение из Branch по ключу
     *
     * @return значение из Branch по ключу
     */
    private fun readAdditionalMarker(): String {
        return branchManager.getBranchInstance().latestReferringParams.optString(PARAMETER_ADDITIONAL_MARKER)
    }
}
