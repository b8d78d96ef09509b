/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * GratitudesListViewState.
 */
package ru.pelnorel.android.app.presentation.gratitudes.list

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GratitudeListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = GratitudesListViewState()
}
