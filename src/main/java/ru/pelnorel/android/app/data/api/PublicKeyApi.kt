/*
 * Fetches the server's public key, attaching every entry of the caller's map as a request header.
 */
package ru.pelnorel.android.app.data.api

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import ru.pelnorel.android.app.data.api.dto.response.PublicKeyData

interface PublicKeyApi {

    @GET("/api/v1/public-key")
    fun getPublicKey(@HeaderMap headers: Map<String, String>): Single<PublicKeyData>

}
