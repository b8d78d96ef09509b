/*
 * Retrieves app content over Retrofit: document and contact lists, third-party service settings
 * and doctor-consultation information. Each comes back as an RxJava Single that runs only when
 * subscribed. Only one call posts data, sending a policy and a consultation type and receiving
 * session details in return.
 */
package ru.pelnorel.android.app.data.api

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.pelnorel.android.app.data.api.dto.response.ConsultDoctorInfo
import ru.pelnorel.android.app.data.model.TextBlock
import ru.pelnorel.android.app.data.request.ConsultationRequest
import ru.pelnorel.android.app.entity.AppCredentials
import ru.pelnorel.android.app.entity.Link
import ru.pelnorel.android.app.entity.SessionInfo
import ru.pelnorel.android.app.entity.ZendeskConfig

interface ContentApi {

    @GET("/api/v1/Documents")
    fun getDocuments(): Single<List<Link>>

    @GET("/api/v1/Content/Contacts")
    fun getContacts(): Single<List<TextBlock>>

    @GET("/api/v1/PaymentScreenDocuments")
    fun getPaymentScreenDocuments(): Single<List<Link>>

    @GET("/api/v1/thirdparty/zendesk")
    fun getZendeskInfo(): Single<ZendeskConfig>

    @GET("/api/v1/Thirdparty/Intercom")
    fun getIntercomInfo(): Single<AppCredentials>

    @GET("/api/v1/Content/InsuranceCase/ConsultDoctor")
    fun getConsultDoctorInfo(): Single<ConsultDoctorInfo>

    /**
     * The ConsultationRequest is serialized as the JSON body, and the reply is parsed into
     * SessionInfo.
     */
    @POST("/api/v1/OnlineDoctor/Consultation")
    fun createOnlineConsultation(@Body consultationRequest: ConsultationRequest): Single<SessionInfo>
}
