/*
 * Presenter with no view commands of its own: it forwards the completion check to the interactor's
 * locale check, and continuing unauthenticated ends the session before leaving.
 */
package ru.pelnorel.android.app.presentation.onboarding

import javax.inject.Inject
import moxy.InjectViewState
import moxy.MvpView

import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.domain.AuthFlowInteractor
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class OnBoardingPresenter @Inject constructor(
    private val router: ScreenRouter,
    private val onboardingInteractor: AuthFlowInteractor
) : AppPresenter<MvpView>() {

    fun isOnboardingCompleted() = onboardingInteractor.isNonUsLocale()

    fun continueWithoutAuth() {
        // Logs out first so the replaced screen starts with no session.
        onboardingInteractor.logout()
        router.replace("non_auth")
    }
}
