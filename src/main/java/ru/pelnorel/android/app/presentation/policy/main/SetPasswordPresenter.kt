/*
 * Drives the set-password screen. It tracks the screen as opened on each attach and sends the new
 * password through UserInteractor on the io scheduler. The result is delivered on the main thread:
 * success calls onPasswordSaved, and failure goes to the error handler. Skipping reports success
 * without any request. Each request's subscription goes into one CompositeDisposable, which is
 * disposed on destroy.
 */
package ru.pelnorel.android.app.presentation.policy.main

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.domain.CredentialsValidator
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler

@InjectViewState
class SetPasswordPresenter @Inject constructor(
        private val userInteractor: UserInteractor,
        private val errorHandler: ErrorHandler,
        private val credentialsValidator: CredentialsValidator,
        private val analyticsInteractor: AnalyticsInteractor
) : AppPresenter<SetPasswordView>() {

    private val passwordDisposables = CompositeDisposable()

    override fun attachView(view: SetPasswordView?) {
        super.attachView(view)
        analyticsInteractor.trackScreenOpened("s_set_password")
    }

    fun submitPassword(password: String) {
        viewState.setLoading(true)

        passwordDisposables.add(userInteractor.setPassword(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { viewState.setLoading(false) }
                .subscribe({ viewState.onPasswordSaved() },
                        { errorHandler.handleError(it, "s_set_password") { title, _ -> viewState.showErrorDialog(title) } }))
    }

    fun skipPassword() {
        viewState.onPasswordSaved()
    }

    /**
     * Content stays hidden while the validity hint is shown, until onPasswordShown brings it back.
     */
    fun checkPassword(password: String) {
        viewState.hideContent()
        viewState.showPasswordHint(credentialsValidator.isValid(password))
    }

    fun onPasswordShown() {
        viewState.showContent()
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy() drops any pending request, so no result reaches the
        // view after destroy.
        passwordDisposables.dispose()
        super.onDestroy()
    }
}
