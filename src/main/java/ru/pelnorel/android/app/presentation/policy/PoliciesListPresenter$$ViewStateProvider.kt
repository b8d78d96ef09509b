package ru.pelnorel.android.app.presentation.policy

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name
class `PoliciesListPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * A new PolicyViewState is returned on each call, so no command queue is shared between
     * presenters.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return PolicyViewState()
    }
}
