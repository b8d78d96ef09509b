package ru.pelnorel.android.app.presentation.policy.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a SetPasswordView$$State to hold and replay SetPasswordView commands.
 */
class `SetPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SetPasswordView$$State`()
    }
}
