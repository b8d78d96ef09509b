/*
 * Runs a two-step sign-in: the user enters an email, which is checked first, and then a password.
 * The state field (EMAIL or PASSWORD) decides which step onSubmit runs, the button label and
 * validation rule, and the screen name sent to analytics and the error handler. After a successful
 * login the support chat configuration is fetched in the background and the screen is replaced by
 * the main_policies route. Failures pass through the error handler into handleError, which shows
 * the error and may re-enable the button after a delay. In the password step, back returns to the
 * email step instead of leaving.
 */
package ru.pelnorel.android.app.presentation.login

import javax.inject.Inject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.exception.EmailNotVerifiedException
import ru.pelnorel.android.app.data.exception.LimitExceededException
import ru.pelnorel.android.app.data.exception.ServerErrorException
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.auth.LoginInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.domain.CredentialsValidator
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.system.getErrorMessage
import ru.pelnorel.android.app.system.getErrorTitle

@InjectViewState
class LoginPresenter @Inject constructor(
    private val router: ScreenRouter,
    private val loginInteractor: LoginInteractor,
    private val errorHandler: ErrorHandler,
    private val resourceManager: StringResolver,
    private val credentialsValidator: CredentialsValidator,
    private val authInteractor: SessionInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val credentialInteractor: SupportChatInteractor
) : AppPresenter<LoginView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        trackScreen()
        // A non-blank stored access token is passed to showEmail; a null or blank one leaves the
        // field untouched.
        authInteractor.getAccessToken()?.takeIf {
            it.isNotBlank()
        }?.let {
            viewState.showEmail(it)
        }
    }

    /**
     * Current step; starts at EMAIL and changes only in switchToPassword and onBackPressed.
     */
    private var state = LoginView.LoginState.EMAIL
    /**
     * Only the login request is kept here so onBackPressed can cancel it; the email check is not
     * stored and cannot be cancelled this way.
     */
    private var disposable: Disposable? = null

    private fun isPasswordFilled(password: String) = password.isNotBlank()

    fun validateInput(email: String, password: String) {
        val text = buttonText
        // The email step depends only on the email format, and the password step only on a
        // non-blank password, so "   " keeps the button disabled.
        val buttonEnabled = when (state) {
            LoginView.LoginState.EMAIL -> credentialsValidator.isEmailValid(email)
            else -> isPasswordFilled(password)
        }
        viewState.setButtonState(buttonEnabled, text)
    }

    fun hideError() {
        viewState.hideError()
    }

    fun onSubmit(email: String, password: String) {
        if (state == LoginView.LoginState.EMAIL) {
            checkEmail(email)
        } else {
            submitPassword(email, password)
        }
    }

    fun onForgotPassword() {
        viewState.showForgotPassword()
    }

    private fun checkEmail(email: String) {
        loginInteractor.checkEmail(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                viewState.setLoading(true)
            }
            .doOnEvent { _, _ ->
                viewState.setLoading(false)
            }
            .subscribe({
                switchToPassword()
            }, {
                showErrorDialog(it)
            })
            .let(this::addDisposable)
    }

    private fun submitPassword(email: String, password: String) {
        // Loading is turned off only on error, because success navigates away. The doOnComplete
        // step records the analytics event before the subscriber navigates.
        disposable = loginInteractor.login(email, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                viewState.setLoading(true)
            }
            .doOnError {
                viewState.setLoading(false)
            }
            .doOnComplete {
                analyticsInteractor.trackAuthorisationSucceeded()
            }
            .subscribe({
                // The chat configuration request is fired and not awaited, so navigation happens
                // at once; a failure there is only printed.
                credentialInteractor.intercomConfiguration
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, {
                        it.printStackTrace()
                    })
                    .let(this@LoginPresenter::addDisposable)
                router.replace("main_policies")
            }, {
                showErrorDialog(it)
            })
            .also(this::addDisposable)
    }

    private fun showErrorDialog(throwable: Throwable) {
        // The screen name follows the current step. The handler's own arguments are ignored, and
        // handleError builds the UI from the exception itself.
        errorHandler.handleError(throwable, screenName(state)) { _, _ -> handleError(throwable) }
    }

    private fun handleError(e: Throwable) {
        // Re-applies the current step to the view before any error output.
        viewState.setState(state)
        // An unverified email gets a dialog instead of a message. The login title is used when the
        // exception gives no title, and the button is not re-enabled.
        if (e is EmailNotVerifiedException) {
            viewState.showErrorDialog(
                e.getErrorTitle(resourceManager) ?: resourceManager.getString(R.string.login_title),
                e.getErrorMessage(resourceManager)
            )
            return
        }
        // For IOException the error title is shown as the message text; every other error shows
        // its error message.
        if (e is IOException) viewState.showMessage(e.getErrorTitle(resourceManager)) else viewState.showMessage(
            e.getErrorMessage(resourceManager)
        )

        // Server and limit errors leave the button as it is. Other errors re-enable it after 3
        // seconds, labelled for whichever step is current when the timer fires.
        if (e is ServerErrorException || e is LimitExceededException) return

        // Re-enable the button a few seconds after the error
        val resendDisposable = Observable.just(1).delay(3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                viewState.setButtonState(true, buttonText)
            }

        // Registered so the pending re-enable is dropped along with the presenter's other
        // subscriptions.
        addDisposable(resendDisposable)
    }

    fun onBackPressed() {
        // In the password step, back returns to email with the button enabled, without checking
        // the email again.
        if (state == LoginView.LoginState.EMAIL) {
            router.back()
        } else {
            state = LoginView.LoginState.EMAIL
            viewState.setState(state)
            viewState.setButtonState(true, buttonText)
        }
        // Cancels a login still in flight. An already disposed one is skipped, and a null field
        // does nothing.
        if (disposable?.isDisposed == true) {
            return
        }
        disposable?.dispose()
    }

    private fun switchToPassword() {
        state = LoginView.LoginState.PASSWORD
        viewState.setState(state)
        // The button starts disabled until validateInput sees a non-blank password.
        viewState.setButtonState(false, buttonText)

        // state is already PASSWORD here, so the password screen name is reported.
        trackScreen()
    }

    /**
     * A getter, so it is re-evaluated on each read and follows the current state: the next string
     * for email, the login title for password.
     */
    private val buttonText get() = if (state == LoginView.LoginState.EMAIL) {
        resourceManager.getString(R.string.next)
    } else {
        resourceManager.getString(R.string.login_title)
    }

    private fun trackScreen() {
        val screenName = screenName(state)
        analyticsInteractor.trackScreenOpened(screenName)
    }

    private fun screenName(state: LoginView.LoginState) =
        if (state == LoginView.LoginState.EMAIL) "s_login_email" else "s_login_password"
}
