/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * PersonalDataViewState.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PersonalDataPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PersonalDataViewState()
}
