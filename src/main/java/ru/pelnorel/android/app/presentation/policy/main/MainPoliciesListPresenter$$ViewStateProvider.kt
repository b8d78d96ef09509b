package ru.pelnorel.android.app.presentation.policy.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy looks this class up by its name
class `MainPoliciesListPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Returns a new PolicyListView$$State on every call.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PolicyListView$$State`()
    }
}
