/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * PromoViewState.
 */
package ru.pelnorel.android.app.presentation.buyflow.rate.promo

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PromoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PromoViewState()
}
