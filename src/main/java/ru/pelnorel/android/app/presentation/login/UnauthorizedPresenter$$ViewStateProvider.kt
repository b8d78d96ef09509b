/*
 * Supplies Moxy with the ExitViewState for the unauthorized presenter.
 */
package ru.pelnorel.android.app.presentation.login

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `UnauthorizedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ExitViewState()
}
