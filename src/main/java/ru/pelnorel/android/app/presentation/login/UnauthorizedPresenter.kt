/*
 * Signs the session out as soon as the screen first appears, and lets the user continue as a
 * guest. logout runs autoLogin on the IO scheduler and then clears stored auth data.
 * onContinueAsGuest replaces the screen with the non_auth route and then signals the view.
 */
package ru.pelnorel.android.app.presentation.login

import javax.inject.Inject
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class UnauthorizedPresenter @Inject constructor(
    private val authInteractor: SessionInteractor,
    private val router: ScreenRouter
) : AppPresenter<UnauthorizedView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        logout()
    }

    fun onContinueAsGuest() {
        router.replace("non_auth")
        viewState.showUnauthorized()
    }

    /**
     * Auth data is cleared whether the request succeeds or fails.
     */
    private fun logout() {
        // There is no observeOn, so clearAuthData runs on the IO thread that finished the request.
        authInteractor.autoLogin()
            .subscribeOn(Schedulers.io())
            .subscribe({
                authInteractor.clearAuthData()
            }, {
                authInteractor.clearAuthData()
            })
            .also(this::addDisposable)
    }
}
