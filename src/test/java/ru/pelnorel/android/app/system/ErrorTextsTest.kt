/*
 * Robolectric tests that map exceptions to the title, message and image an error panel shows,
 * through extension functions that take a StringResolver. They also check how ErrorHandler routes
 * errors: a 401 becomes a new root screen on the router, while other errors reach the supplied
 * callback. Expected texts are read from the app's own string resources, so the tests follow
 * resource changes. Card errors are checked separately: a decline code is preferred over the error
 * code, with a generic decline text as the last fallback.
 */
package ru.pelnorel.android.app.system

import com.stripe.android.exception.CardException
import okhttp3.ResponseBody
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import ru.pelnorel.android.analytics.AnalyticsKeys
import ru.pelnorel.android.analytics.FirebaseAnalyticsTracker
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.exception.AlertDialogIoException
import ru.pelnorel.android.app.data.api.AnalyticsApi
import ru.pelnorel.android.app.data.repository.AnalyticsRepository
import ru.pelnorel.android.app.data.system.BranchTracker
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.data.system.UtmStorage
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.analytics.UtmInteractor
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.zenvinex.NavigationContainer
import ru.zenvinex.Navigator
import ru.zenvinex.command.NewRootScreen

/** The titles, texts and images that the error panels show for the app's errors (system/ViewExtensions). */
@RunWith(RobolectricTestRunner::class)
class ErrorTextsTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * One resolver over the application context serves every lookup, on both the production and
     * the expected side.
     */
    private val strings = StringResolver(context)

    private fun text(id: Int) = context.getString(id)

    @Test
    fun httpAndConnectionErrorsGetTheirOwnTitleTextAndImage() {
        // A 401 response with an empty body and no media type is enough to be treated as
        // unauthorized.
        val unauthorized = HttpException(Response.error<Any>(401, ResponseBody.create(null, "")))
        assertEquals(text(R.string.error), unauthorized.getErrorTitle(strings))
        assertEquals(text(R.string.unauthorized_error), unauthorized.getErrorMessage(strings))
        assertEquals(R.drawable.img_common_error, unauthorized.getErrorImage())

        // An IOException subclass keeps its own text, with the no-internet title and image.
        val lost = AlertDialogIoException()
        assertEquals(text(R.string.error_no_internet_title), lost.getErrorTitle(strings))
        assertEquals(text(R.string.network_error_alert), lost.getErrorMessage(strings))
        assertEquals(R.drawable.img_no_internet, lost.getErrorImage())

        // An exception that is neither HTTP nor I/O gets the unknown-error text.
        assertEquals(text(R.string.unknown_error), IllegalStateException().getErrorMessage(strings))
    }

    @Test
    fun cardErrorsReadTheDeclineCodeBeforeTheCode() {
        // Both codes are present. insufficient_funds, the decline code, decides the text over
        // card_declined.
        val declined = CardException("declined", code = "card_declined", declineCode = "insufficient_funds")
        assertEquals(text(R.string.stripe_insufficient_funds), declined.getCardErrorMessage(strings))
        // With no decline code, the code expired_card selects its own text. With neither code, the
        // generic card-declined text is used.
        assertEquals(text(R.string.stripe_expired_card), CardException("expired", code = "expired_card").getCardErrorMessage(strings))
        assertEquals(text(R.string.stripe_card_declined), CardException("unknown").getCardErrorMessage(strings))
    }

    @Test
    fun errorHandlerOpensTheUnauthorizedDialogInsteadOfTheMessage() {
        val navigation = NavigationContainer.create()
        val roots = mutableListOf<String>()
        // The navigator records the screen key of every NewRootScreen command it receives, so the
        // test sees which dialogs were opened.
        navigation.navigatorHolder.setNavigator(Navigator { commands -> commands.filterIsInstance<NewRootScreen>().forEach { roots += it.screenKey } })
        // The analytics chain is assembled from real classes over the application context and a
        // localhost Retrofit. No assertion here checks what it sends.
        val api = Retrofit.Builder().baseUrl("http://localhost/").build().create(AnalyticsApi::class.java)
        val analytics = AnalyticsInteractor(AnalyticsRepository(FirebaseAnalyticsTracker(context), api), AnalyticsKeys(),
            DateRangeFormatter(), UtmInteractor(UtmStorage(context)), BranchTracker(context))
        val handler = ErrorHandler(strings, navigation.router, analytics)
        val shown = mutableListOf<String>()

        // This callback only records the text. The final check shows it was never called for the
        // 401.
        handler.handleError(HttpException(Response.error<Any>(401, ResponseBody.create(null, ""))), "s_test") { _, text -> shown += text }
        handler.handleError(AlertDialogIoException(), "s_test") { title, text -> shown += title; shown += text }
        // Runs pending main-looper tasks, so navigation queued there reaches the navigator before
        // roots is checked.
        shadowOf(Looper.getMainLooper()).idle()

        // Only the 401 produced a root screen, "dialog_unauthorized". The I/O error went to its
        // callback with the no-internet title and alert text.
        assertEquals(listOf("dialog_unauthorized"), roots)
        assertEquals(listOf(text(R.string.error_no_internet_title), text(R.string.network_error_alert)), shown)
    }

    @Test
    fun aPaymentThatFailsForAnotherReasonThanTheCardStillShowsItsMessage() {
        val api = Retrofit.Builder().baseUrl("http://localhost/").build().create(AnalyticsApi::class.java)
        val analytics = AnalyticsInteractor(AnalyticsRepository(FirebaseAnalyticsTracker(context), api), AnalyticsKeys(),
            DateRangeFormatter(), UtmInteractor(UtmStorage(context)), BranchTracker(context))
        val handler = ErrorHandler(strings, NavigationContainer.create().router, analytics)
        val shown = mutableListOf<String>()

        // An error that is not a CardException passed to handleCardError falls back to the general
        // title and message.
        handler.handleCardError(AlertDialogIoException(), "s_test") { title, text -> shown += title; shown += text }

        assertEquals(listOf(text(R.string.error_no_internet_title), text(R.string.network_error_alert)), shown)
    }
}
