/*
 * Manages saved travellers: create, list, edit and delete, all through Retrofit with RxJava
 * results.
 */
package ru.pelnorel.android.app.data.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import ru.pelnorel.android.app.data.api.dto.response.TravellerData
import ru.pelnorel.android.app.entity.Person

interface TravellerApi {
    @POST("/api/v1/Traveller")
    fun createTraveller(@Body request: Person): Single<TravellerData>

    @DELETE("/api/v1/Traveller/{id}")
    fun deleteTraveller(@Path("id") id: String): Completable

    @GET("/api/v1/Travellers")
    fun getTravellers(): Single<List<Person>>

    /**
     * When id is omitted, Kotlin's default argument takes it from request.id, so the query id
     * matches the person's own id.
     */
    @PUT("/api/v1/traveller")
    fun editTraveller(@Body request: Person, @Query("id") id: String = request.id): Completable
}
