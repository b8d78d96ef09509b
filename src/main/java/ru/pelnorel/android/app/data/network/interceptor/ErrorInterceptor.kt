/*
 * Turns HTTP error responses into exceptions after the request has run, and passes successful
 * responses through unchanged. Checks run in a fixed order: a 404 on a path with a checkemail
 * segment, then 419, then 400 by error code, then the rest of 400 to 500. A 400 whose code is not
 * listed, any code above 500, and 400-to-500 errors on .jpg or .png paths are returned to the
 * caller.
 */
package ru.pelnorel.android.app.data.network.interceptor

import javax.inject.Inject
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.HttpException
import ru.pelnorel.android.app.data.exception.AuthExpiredException
import ru.pelnorel.android.app.data.exception.LimitExceededException
import ru.pelnorel.android.app.data.exception.NetworkErrorException
import ru.pelnorel.android.app.data.exception.PaymentDeclinedException
import ru.pelnorel.android.app.data.exception.PaymentException
import ru.pelnorel.android.app.data.exception.ServerErrorException
import ru.pelnorel.android.app.data.exception.SessionExpiredException
import ru.pelnorel.android.app.data.exception.ValidationException
import ru.pelnorel.android.app.data.model.ErrorResponse
import ru.pelnorel.android.app.data.system.AuthStorage
import ru.pelnorel.android.crashlog.CrashLogger

class ErrorInterceptor @Inject constructor(
    private val gson: Gson,
    private val authManager: AuthStorage
) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        val resCode = response.code()
        // Segments are matched whole, so /v1/checkemail/x matches while /v1/checkemails does not,
        // and the response is closed before the throw.
        if (resCode == 404 && response.request().url().encodedPathSegments().contains("checkemail")) {
            response.close()
            throw ServerErrorException()
        }
        if (resCode == 419) {
            // The whole body is read as a string, and the parsed error code and description are
            // passed into PaymentException.
            val parsedError = gson.fromJson(response.body()?.string(), ErrorResponse::class.java)
            throw PaymentException(parsedError.error.code, parsedError.error.description)
        }
        if (resCode == 400) {
            // Peeked, so that a response with another code still reaches the caller with its body.
            val parsedError = gson.fromJson(response.peekBody(Long.MAX_VALUE).string(), ErrorResponse::class.java)
            when (parsedError.error.code) {
                "incorrectPassword" -> { response.close(); throw ValidationException() }
                "userAlreadyExists" -> { response.close(); throw NetworkErrorException() }
                "passwordConfirmationMismatch" -> { response.close(); throw SessionExpiredException() }
                "invalidUser" -> { response.close(); throw LimitExceededException() }
                "invalidPromo" -> { response.close(); throw PaymentDeclinedException() }
                "invalidNewPassword" -> { response.close(); throw AuthExpiredException() }
            }
        } else if (resCode in 400..500) {
            val url = response.request().url()
            if (resCode == 401) {
                // A 401 overwrites the token saved through authManager before the error is logged
                // and thrown.
                authManager.saveToken("")
            }
            CrashLogger.logMessage(url.toString())
            val urlString = url.encodedPath()
            // A 403 on /api/profile is logged and thrown as HttpException, while a 404 on
            // /img/a.png is logged and returned.
            if (!urlString.contains(".jpg") && !urlString.contains(".png")) {
                val responseErr = retrofit2.Response.error<Any>(response.body()!!, response)
                throw HttpException(responseErr)
            }
        }
        return response
    }
}
