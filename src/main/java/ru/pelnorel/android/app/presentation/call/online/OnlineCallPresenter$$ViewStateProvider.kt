/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * OnlineCallViewState.
 */
package ru.pelnorel.android.app.presentation.call.online

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OnlineCallPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = OnlineCallViewState()
}
