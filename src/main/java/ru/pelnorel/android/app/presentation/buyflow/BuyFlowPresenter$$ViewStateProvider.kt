package ru.pelnorel.android.app.presentation.buyflow

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds this provider by name; each call returns a new BuyFlowView$$State.
 */
class `BuyFlowPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `BuyFlowView$$State`()
}
