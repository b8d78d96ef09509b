/*
 * Lists policies and special offers, and downloads a single policy's PDF, all through Retrofit
 * Singles.
 */
package ru.pelnorel.android.app.data.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import ru.pelnorel.android.app.data.model.SpecialOfferData
import ru.pelnorel.android.app.entity.Policy

interface PoliciesApi {

    @GET("/api/v1/policies")
    fun getPolicies(): Single<List<Policy>>

    @GET("/api/v1/Pdf")
    @Streaming
    fun getPolicyPdf(@Query("policyId") policyId: String): Single<ResponseBody>

    @GET("/api/v1/specialOffers")
    fun getSpecialOffers(): Single<List<SpecialOfferData>>

}
