/*
 * Posts a PayURequest to the /tokens path and parses the reply into PayUCardResponse.
 */
package ru.pelnorel.android.app.data.api

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.pelnorel.android.app.data.model.PayUCardResponse
import ru.pelnorel.android.app.data.request.PayURequest

interface TokenApi {

    @POST("/tokens")
    fun createToken(@Body payuRequest: PayURequest): Single<PayUCardResponse>
}
