/*
 * Adds a CountryCode header to each request, taking the region from storage and falling back to
 * the default region's code when the stored value is blank.
 */
package ru.pelnorel.android.app.data.network.interceptor

import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response
import ru.pelnorel.android.app.data.repository.DEFAULT_REGION
import ru.pelnorel.android.app.data.system.RegionPreferenceStorage

/**
 * Добавление [DefaultRegion] к запросам.
 */
class CountryCodeInterceptor @Inject constructor(private val regionManager: RegionPreferenceStorage) : Interceptor {

    /**
     * Shared by all calls; guards reading the stored region, not the network call itself.
     */
    private val lock = Any()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val countryCode = synchronized(lock) {
            // Both reads of region happen inside the lock, and a value made only of spaces counts
            // as blank, so it also yields DEFAULT_REGION.code.
            if (regionManager.region.isBlank()) DEFAULT_REGION.code else regionManager.region
        }
        return chain.proceed(
            request.newBuilder()
                .addHeader(
                    "CountryCode",
                    countryCode
                )
                .build()
        )
    }
}
