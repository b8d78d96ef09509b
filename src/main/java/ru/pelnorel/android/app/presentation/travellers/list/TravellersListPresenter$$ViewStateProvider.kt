/*
 * Gives Moxy a new TravellersListViewState each time it asks this provider for a view state.
 */
package ru.pelnorel.android.app.presentation.travellers.list

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TravellersListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = TravellersListViewState()
}
