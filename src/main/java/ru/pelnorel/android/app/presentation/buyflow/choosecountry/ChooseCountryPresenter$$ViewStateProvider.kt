/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * ChooseCountryViewState.
 */
package ru.pelnorel.android.app.presentation.buyflow.choosecountry

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChooseCountryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ChooseCountryViewState()
}
