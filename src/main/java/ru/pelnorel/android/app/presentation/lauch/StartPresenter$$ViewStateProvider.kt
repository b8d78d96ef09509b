/*
 * Tells Moxy which view state backs the start presenter by returning a new SplashViewState on each
 * call.
 */
package ru.pelnorel.android.app.presentation.lauch

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StartPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SplashViewState()
    }
}
