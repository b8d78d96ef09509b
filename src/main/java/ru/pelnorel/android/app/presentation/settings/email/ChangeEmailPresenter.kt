/*
 * Handles the email-change form: validateEmail feeds validator output to the view on each check,
 * and onEmailSubmitted runs the interactor call with the email on an io thread. While it runs, the
 * switch shows busy and submitting is disabled. On success the user is saved with the new email
 * and the other cached fields; on failure submitting is re-enabled and the error description goes
 * to the radio slot. Each attach logs a screen-open analytics event.
 */
package ru.pelnorel.android.app.presentation.settings.email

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
class ChangeEmailPresenter @Inject constructor(private val userInteractor: UserInteractor,
                            private val errorHandler: ErrorHandler,
                            private val credentialsValidator: CredentialsValidator,
                            private val analyticsInteractor: AnalyticsInteractor):
        AppPresenter<ChangeEmailView>(){

    /**
     * Routing through attachChangeEmailView makes every attach, reattaches included, track
     * s_change_email.
     */
    override fun attachView(view: ChangeEmailView?) {
        attachChangeEmailView(view)
    }

    fun attachChangeEmailView(view: ChangeEmailView?) {
        super.attachView(view)
        analyticsInteractor.trackScreenOpened("s_change_email")
    }

    fun onEmailSubmitted(email: String) {
        changeEmail(email)
    }

    fun validateEmail(email: String){
        // validateEmail supplies the text shown by setEmailRadio, isEmailValid the submit
        // enablement.
        viewState.setEmailRadio(credentialsValidator.validateEmail(email))
        viewState.setEmailEnabled(credentialsValidator.isEmailValid(email))
    }

    private fun changeEmail(email: String){
        // Both doOnSubscribe steps run before the call starts; doOnTerminate clears the switch
        // after success or error alike, before the subscribe callbacks run.
        val subscription = userInteractor.resetPassword(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.setEmailSwitch(true) }
                .doOnSubscribe { viewState.setEmailEnabled(false) }
                .doOnTerminate { viewState.setEmailSwitch(false) }
                .subscribe({
                    // Stores the new email, keeps phone, region code and user id, and passes
                    // logged-in state as the negation of isLoggedOut.
                    userInteractor.saveUser(email, !userInteractor.isLoggedOut,
                            userInteractor.phone,  userInteractor.regionCode,
                            userInteractor.userId)
                    viewState.hideLoading()
                },{
                    viewState.setEmailEnabled(true)
                    // Only the description is used; the title from ErrorHandler is dropped.
                    errorHandler.handleError(it, "s_change_email") { _, description ->
                        viewState.setEmailRadio(description)
                    }
                })
        addDisposable(subscription)
    }
}
