/*
 * Reports an analytics event, passed as a query parameter, and reads no response data.
 */
package ru.pelnorel.android.app.data.api

import io.reactivex.Completable
import retrofit2.http.POST
import retrofit2.http.Query

interface AnalyticsApi {

    @POST("/api/v1/analytics/event")
    fun sendEvent(@Query("eventType") eventType: String): Completable
}
