/*
 * Carries the purchase flow's server calls. It reads countries, age groups and territory programs,
 * then creates payments, policies, purchases and prolongations, with each body serialized from a
 * request object. Every call returns an RxJava Single, so requests start only on subscription. The
 * paths /api/v1/policy and /api/v1/purchase each take POST to create and PATCH to update, with
 * different body types for the PATCH versions.
 */
package ru.pelnorel.android.app.data.api

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import ru.pelnorel.android.app.data.model.AgeGroupData
import ru.pelnorel.android.app.data.model.PaymentData
import ru.pelnorel.android.app.data.model.PaymentPolicyData
import ru.pelnorel.android.app.data.model.ProlongPriceResponse
import ru.pelnorel.android.app.data.model.TerritoryPrograms
import ru.pelnorel.android.app.data.request.CheckPurchaseRequest
import ru.pelnorel.android.app.data.request.GetProlongationPriceRequest
import ru.pelnorel.android.app.data.request.PatchProlongPolicyRequest
import ru.pelnorel.android.app.data.request.PaymentRequest
import ru.pelnorel.android.app.data.request.PolicyRequest
import ru.pelnorel.android.app.data.request.RateRequest
import ru.pelnorel.android.app.entity.CountrySection

interface ProductApi {

    /**
     * Although this call reads data, it POSTs the RateRequest as the JSON body and parses the
     * reply into TerritoryPrograms.
     */
    @POST("/api/v1/programs")
    fun getPrograms(@Body rateRequest: RateRequest): Single<TerritoryPrograms>

    @GET("/api/v1/countries")
    fun getCountries(): Single<List<CountrySection>>

    @GET("/api/v1/ageGroups")
    fun getAgeGroups(): Single<List<AgeGroupData>>

    @POST("/api/v1/checkPurchase")
    fun checkPurchase(@Body checkPurchaseRequest: CheckPurchaseRequest): Single<PaymentData>

    @POST("/api/v1/payment")
    fun createPayment(@Body paymentRequest: PaymentRequest): Single<PaymentData>

    @POST("/api/v1/policy")
    fun createPolicy(@Body policyRequest: PolicyRequest): Single<PaymentPolicyData>

    @POST("/api/v1/prolongation")
    fun createProlongation(@Body prolongPriceRequest: GetProlongationPriceRequest): Single<ProlongPriceResponse>

    @POST("/api/v1/purchase")
    fun createPurchase(@Body bookPolicyRequest: PolicyRequest): Single<PaymentData>

    /**
     * Reuses GetProlongationPriceRequest as the PATCH body, the same type that createProlongation
     * posts.
     */
    @PATCH("/api/v1/policy")
    fun updatePolicy(@Body prolongPolicyRequest: GetProlongationPriceRequest): Single<PaymentPolicyData>

    @PATCH("/api/v1/purchase")
    fun updatePurchase(@Body patchProlongPolicyRequest: PatchProlongPolicyRequest): Single<PaymentData>
}
