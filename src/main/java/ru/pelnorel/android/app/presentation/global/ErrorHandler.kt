/*
 * Turns a failure into analytics events and then either hands a title and text to the caller or,
 * on HTTP 401, navigates to the unauthorized dialog. Stripe card failures get their own wording
 * through handleCardError, which falls back to handleError for anything else.
 */
package ru.pelnorel.android.app.presentation.global

import javax.inject.Inject
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.stripe.android.exception.CardException
import retrofit2.HttpException
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.system.getCardErrorMessage
import ru.pelnorel.android.app.system.getCardPaymentErrorMessage
import ru.pelnorel.android.app.system.getErrorMessage
import ru.pelnorel.android.app.system.getErrorTitle

class ErrorHandler @Inject constructor(private val resourceManager: StringResolver, private val router: ScreenRouter, private val analyticsInteractor: AnalyticsInteractor) {
    /**
     * Every error is logged and tracked with its description and screenKey before branching, so a
     * 401 is tracked as an error and also as the s_no_auth screen. The default listener ignores
     * the text.
     */
    fun handleError(
        error: Throwable,
        screenKey: String,
        messageListener: (title: String, description: String) -> Unit = { _, _ -> }
    ) {
        Log.e(TAG, error.message, error)

        val title = error.getErrorTitle(resourceManager)
        val description = error.getErrorMessage(resourceManager)

        analyticsInteractor.trackError(description, screenKey)

        // An expired or missing authorization is not shown as a message; the unauthorized dialog opens instead
        if (error is HttpException && error.code() == 401) {
            analyticsInteractor.trackScreenOpened("s_no_auth")
            // Posted to the main looper, so the router runs on the main thread whichever thread
            // handleError is called on.
            Handler(Looper.getMainLooper()).post { showUnauthorizedDialog() }
        } else {
            messageListener(title, description)
        }
    }

    private fun showUnauthorizedDialog() {
        router.newRootScreen("dialog_unauthorized")
    }

    /**
     * Only a CardException gets the card-specific title and text. Other errors go to handleError
     * with this listener, so it gets the general title and text for them.
     */
    fun handleCardError(error: Throwable, screenKey: String, messageListener: (String, String) -> Unit) {
        if (error is CardException) {
            val title = error.getCardPaymentErrorMessage(resourceManager)
            val description = error.getCardErrorMessage(resourceManager)
            analyticsInteractor.trackError(description, screenKey)
            messageListener.invoke(title, description)
        } else {
            handleError(error, screenKey, messageListener)
        }
    }

    companion object {
        private const val TAG = "ErrorHandler"
    }
}
