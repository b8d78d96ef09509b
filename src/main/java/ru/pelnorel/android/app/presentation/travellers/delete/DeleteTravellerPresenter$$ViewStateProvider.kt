/*
 * Gives Moxy a new DeleteTravellerViewState, which records and replays view commands, for
 * DeleteTravellerPresenter.
 */
package ru.pelnorel.android.app.presentation.travellers.delete

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DeleteTravellerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = DeleteTravellerViewState()
}
