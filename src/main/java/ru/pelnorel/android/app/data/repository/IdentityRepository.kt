/*
 * Fetches an identity token string over HTTP from a URL supplied by the region interactor. It
 * wraps a blocking OkHttp call in an RxJava Single, so the request runs only when something
 * subscribes.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.pelnorel.android.app.domain.RegionInteractor
import java.io.IOException

class IdentityRepository @Inject constructor(
    private val httpClient: OkHttpClient,
    featureProvider: RegionInteractor
) {

    private val baseUrl = featureProvider.getTwilioTokenUrl()

    private val identity = "alice"

    fun fetchIdentity(): Single<String> {

        return Single.create { emitter ->

            val request = Request.Builder()
                .url("$baseUrl?identity=$identity")
                .get()
                .build()

            // execute() blocks the subscribing thread, and anything it throws inside Single.create
            // reaches subscribers as an error.
            httpClient
                .newCall(request)
                .execute()
                .run {
                    // A non-2xx response emits a bare IOException, while a success with no body
                    // emits an empty string.
                    if (isSuccessful) {
                        emitter.onSuccess(body()
                            ?.string()
                            ?: "")
                    } else {
                        emitter.onError(IOException())
                    }
                }
        }
    }
}
