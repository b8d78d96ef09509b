/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * PolicyDetailViewState.
 */
package ru.pelnorel.android.app.presentation.policy.detail

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DetailPolicyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PolicyDetailViewState()
}
