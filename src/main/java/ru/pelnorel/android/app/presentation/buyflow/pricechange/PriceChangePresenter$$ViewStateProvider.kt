/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * PriceChangeViewState.
 */
package ru.pelnorel.android.app.presentation.buyflow.pricechange

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PriceChangePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PriceChangeViewState()
}
