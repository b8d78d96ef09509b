/*
 * Gives Moxy a new RegionViewState to record and replay view commands for ChangeRegionPresenter.
 */
package ru.pelnorel.android.app.presentation.region

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChangeRegionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = RegionViewState()
}
