/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * InsuranceViewState.
 */
package ru.pelnorel.android.app.presentation.insurance

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ConsultationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = InsuranceViewState()
}
