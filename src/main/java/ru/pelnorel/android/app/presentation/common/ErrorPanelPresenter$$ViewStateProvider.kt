/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * MessageViewState.
 */
package ru.pelnorel.android.app.presentation.common

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ErrorPanelPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = MessageViewState()
}
