/*
 * Drives the change-password screen: it logs a screen-open event on every attach, turns the two
 * typed passwords into an enabled or disabled state through CredentialsValidator, and sends the
 * change request through UserInteractor. The request runs on the io scheduler, and its results are
 * delivered on the main thread. Its disposable is passed to addDisposable.
 */
package ru.pelnorel.android.app.presentation.settings.password

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.domain.CredentialsValidator
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler

@InjectViewState
class ChangePasswordPresenter @Inject constructor(
    private val userInteractor: UserInteractor,
    private val errorHandler: ErrorHandler,
    private val credentialsValidator: CredentialsValidator,
    private val analyticsInteractor: AnalyticsInteractor
) : AppPresenter<ChangePasswordView>() {

    override fun attachView(view: ChangePasswordView) {
        super.attachView(view)
        analyticsInteractor.trackScreenOpened("s_change_password")
    }

    fun changePassword(oldPassword: String, newPassword: String) {
        sendChangePasswordRequest(oldPassword, newPassword)
    }

    fun validatePasswords(oldPassword: String, newPassword: String) {
        // The loading flag is cleared before every check. The view is enabled only when both
        // passwords pass isValid, and it is disabled if either one fails.
        viewState.setEmailSwitchLoading(false)
        if (credentialsValidator.isValid(oldPassword) && credentialsValidator.isValid(newPassword)) {
            viewState.setEmailEnabled(true)
        } else {
            viewState.setEmailEnabled(false)
        }
    }

    private fun sendChangePasswordRequest(oldPassword: String, newPassword: String) {
        // At subscription the switch is set and input is disabled. doFinally clears the switch
        // after success, error or disposal. Only the error path re-enables input, so the user can
        // retry after a failure.
        val subscription = userInteractor.changePassword(oldPassword, newPassword)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { viewState.setEmailSwitch(true) }
            .doOnSubscribe { viewState.setEmailEnabled(false) }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.setEmailSwitch(false) }
            .subscribe(
                { viewState.hideLoading() },
                { throwable ->
                    viewState.setEmailEnabled(true)
                    // The title from handleError is dropped, and only the message reaches
                    // setEmailRadio.
                    errorHandler.handleError(throwable, "s_change_password") { title, message -> viewState.setEmailRadio(message) }
                }
            )
        addDisposable(subscription)
    }
}
