/*
 * Gives Moxy the view state for this presenter by returning a new TravellersCreateViewState on
 * each call.
 */
package ru.pelnorel.android.app.presentation.travellers.create

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TravellerDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = TravellersCreateViewState()
}
