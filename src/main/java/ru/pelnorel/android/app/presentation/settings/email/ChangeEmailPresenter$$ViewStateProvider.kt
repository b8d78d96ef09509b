/*
 * Gives Moxy a new EmailViewState, which records and replays view commands, for
 * ChangeEmailPresenter.
 */
package ru.pelnorel.android.app.presentation.settings.email

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChangeEmailPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = EmailViewState()
}
