/*
 * Supplies Moxy with the view state for the password reset presenter by returning a new
 * PasswordViewState.
 */
package ru.pelnorel.android.app.presentation.login.password

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PasswordResetPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PasswordViewState()
    }
}
