/*
 * Declares the account endpoints as Retrofit service methods that return RxJava types, so no
 * request is sent until the returned Single or Completable is subscribed. Methods marked
 * FormUrlEncoded send their fields URL-encoded. The others either serialize a request object as
 * the JSON body or put a value in the path or query. Calls that yield data come back as a Single
 * parsed into a model, while calls whose reply body is not read return a Completable, which only
 * signals completion or an error.
 */
package ru.pelnorel.android.app.data.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.pelnorel.android.app.data.model.AuthData
import ru.pelnorel.android.app.data.model.CheckEmailData
import ru.pelnorel.android.app.data.model.CheckGeoData
import ru.pelnorel.android.app.data.model.User
import ru.pelnorel.android.app.data.model.UserSettingsResponse
import ru.pelnorel.android.app.data.request.ChangePasswordRequest
import ru.pelnorel.android.app.data.request.PushTokenRequest
import ru.pelnorel.android.app.data.request.SetCountryRequest
import ru.pelnorel.android.app.data.request.UserSettingsRequest
import ru.pelnorel.android.app.entity.MedicalData
import ru.pelnorel.android.app.entity.PaymentCard

interface AccountApi {

    /**
     * Sends the credentials as form fields rather than JSON, passes grantType through exactly as
     * given, and parses the reply into AuthData.
     */
    @FormUrlEncoded
    @POST("/api/v1/userToken")
    fun requestUserToken(@Field("grant_type") grantType: String,
                         @Field("username") userName: String,
                         @Field("password") password: String): Single<AuthData>

    /**
     * The id is substituted into the path segment, so deleting the method with id "abc" targets
     * /api/v1/PaymentMethod/abc.
     */
    @DELETE("/api/v1/PaymentMethod/{id}")
    fun deletePaymentMethod(@Path("id") id: String): Completable

    @GET("/api/v1/account/userInfo/")
    fun getUserInfo(): Single<User>

    @POST("/api/v1/Account/Logout")
    fun logout(): Completable

    @POST("/api/v1/pushToken")
    fun pushToken(@Body pushTokenRequest: PushTokenRequest): Completable

    @GET("/api/v1/PaymentMethods/all")
    fun getPaymentMethods(): Single<List<PaymentCard>>

    @POST("/api/v1/Account/SetCountry")
    fun setCountry(@Body setCountryRequest: SetCountryRequest): Completable

    @POST("/api/v1/account/changePassword")
    fun changePassword(@Body changePasswordRequest: ChangePasswordRequest): Completable

    /**
     * Both values are sent as separate form fields, and this interface does not compare them
     * before sending.
     */
    @FormUrlEncoded
    @POST("/api/v1/account/setPassword")
    fun setPassword(@Field("newPassword") newPassword: String,
                    @Field("confirmPassword") confirmPassword: String): Completable

    @FormUrlEncoded
    @POST("/api/v1/account/changeEmail")
    fun changeEmail(@Field("newEmail") newEmail: String): Completable

    @GET("/api/v1/geolocation")
    fun getGeolocation(): Single<CheckGeoData>

    /**
     * The address travels as the email query parameter, which Retrofit URL-encodes, rather than in
     * a body.
     */
    @GET("/api/v1/account/checkemail")
    fun checkEmail(@Query("email") email: String): Single<CheckEmailData>

    @GET("/api/v1/OnlineDoctor/Conclusions")
    fun getConclusions(): Single<List<MedicalData>>

    @FormUrlEncoded
    @POST("/api/v1/account/resetPassword")
    fun resetPassword(@Field("email") email: String): Completable

    @GET("/api/v1/UserSettings")
    fun getUserSettings(): Single<UserSettingsResponse>

    @POST("/api/v1/UserSettings")
    fun updateUserSettings(@Body userSettingsRequest: UserSettingsRequest): Completable
}
