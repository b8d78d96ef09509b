package ru.pelnorel.android.app.presentation.policy.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a PasswordViewState to hold and replay SetPasswordView commands.
 */
class `SetPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PasswordViewState()
    }
}
