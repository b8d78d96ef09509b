/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * RateViewState.
 */
package ru.pelnorel.android.app.presentation.buyflow.rate

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RatePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = RateViewState()
}
