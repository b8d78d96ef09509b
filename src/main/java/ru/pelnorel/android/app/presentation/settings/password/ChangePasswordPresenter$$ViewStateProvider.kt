/*
 * Gives Moxy the view state for this presenter by returning a new PasswordViewState on each call.
 */
package ru.pelnorel.android.app.presentation.settings.password

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChangePasswordPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = PasswordViewState()
}
