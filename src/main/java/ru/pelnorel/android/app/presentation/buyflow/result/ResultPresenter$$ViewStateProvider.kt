/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * ResultViewState.
 */
package ru.pelnorel.android.app.presentation.buyflow.result

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ResultPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ResultViewState()
}
