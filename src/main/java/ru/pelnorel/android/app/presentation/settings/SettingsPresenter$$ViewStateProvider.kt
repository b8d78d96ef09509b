/*
 * Gives Moxy a new SettingsViewState to record and replay view commands for SettingsPresenter.
 */
package ru.pelnorel.android.app.presentation.settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = SettingsViewState()
}
