/*
 * Tells Moxy which view state backs the launch presenter by returning a new LaunchViewState on
 * each call.
 */
package ru.pelnorel.android.app.presentation.lauch

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `LaunchPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return LaunchViewState()
    }
}
