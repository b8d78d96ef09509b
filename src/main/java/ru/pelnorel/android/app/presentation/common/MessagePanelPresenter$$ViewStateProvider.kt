/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * SimpleMessageViewState.
 */
package ru.pelnorel.android.app.presentation.common

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MessagePanelPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = SimpleMessageViewState()
}
