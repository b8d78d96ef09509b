/*
 * Requests a password reset for the injected email and shows the result on the view. The request
 * runs once on the first view attach and again on each retry. Each run turns loading on, calls the
 * interactor on the io scheduler, delivers on the main thread and turns loading off in doFinally
 * on both success and error. Success sets the reset title and subtitle. Failures go through
 * ErrorHandler, whose description appears under a generic error title.
 */
package ru.pelnorel.android.app.presentation.login.password

import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.auth.LoginInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler

@InjectViewState
class PasswordResetPresenter @Inject constructor(
        private val loginInteractor: LoginInteractor,
        private val resourceManager: StringResolver,
        private val errorHandler: ErrorHandler,
        private val email: String,
        private val analyticsInteractor: AnalyticsInteractor
) : AppPresenter<PasswordResetView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        resetPassword()
    }

    override fun attachView(view: PasswordResetView?) {
        super.attachView(view)
        // This runs on every attach, unlike the reset request, so the screen-open event is tracked
        // each time a view attaches.
        analyticsInteractor.trackScreenOpened("s_reset_password")
    }

    fun retry() {
        resetPassword()
    }

    private fun resetPassword() {
        viewState.showLoading(true)
        val disposable = loginInteractor.resetPassword(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { viewState.showLoading(false) }
                .subscribe(
                        {
                            // On success only the titles are set; loading is turned off in doFinally.
                            with(viewState) {
                                showTitles(resourceManager.getString(R.string.reset_password_title),
                                        resourceManager.getString(R.string.reset_password_subtitle))
                            }
                        },
                        { showError(it) }
                )
        // A retry adds another subscription and does not dispose of one that is still running.
        addDisposable(disposable)
    }

    private fun showError(e: Throwable) {
        // The handler's own title argument is ignored, and the generic error string is used
        // instead.
        errorHandler.handleError(e, "s_reset_password") { _, description ->
            viewState.showError(resourceManager.getString(R.string.error), description)
        }
    }
}
