/*
 * Asks the Google Pay client whether the device is ready to pay, and wraps the answer as a
 * Single<Boolean>. If the request JSON cannot be parsed, the task fails or the task returns a null
 * result, the Single emits false rather than an error.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import android.content.Context
import com.google.android.gms.wallet.IsReadyToPayRequest
import ru.pelnorel.android.app.domain.payment.GooglePayConfig
import java.util.concurrent.Executors

class GooglePayChecker @Inject constructor(private val context: Context) {

    fun checkGooglePayReady(): io.reactivex.Single<Boolean> {
        return io.reactivex.Single.create { emitter ->
            val request = GooglePayConfig.createPaymentDataRequest()

            IsReadyToPayRequest.fromJson(request.toString())?.let { isReadyRequest ->
                val paymentsClient = GooglePayConfig.createPaymentsClient(context)
                val isReadyTask = paymentsClient.isReadyToPay(isReadyRequest)

                // A one-thread executor receives the completion callback and is shut down inside
                // that callback once the single task has finished.
                val executor = Executors.newSingleThreadExecutor()
                isReadyTask.addOnCompleteListener(executor) { task ->
                    executor.shutdown()
                    if (task.isSuccessful) {
                        val result = task.result as Boolean? ?: false
                        emitter.onSuccess(result)
                    } else {
                        emitter.onSuccess(false)
                    }
                }
            } ?: emitter.onSuccess(false)
        }
    }
}
