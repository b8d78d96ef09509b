/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * AgeGroupsViewState.
 */
package ru.pelnorel.android.app.presentation.buyflow.agegroups

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AgeGroupsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = AgeGroupsViewState()
}
