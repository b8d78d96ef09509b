/*
 * Returns a new AboutViewState on every getViewState call, so each presenter gets its own view
 * state.
 */
package ru.pelnorel.android.app.presentation.about

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AboutPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = AboutViewState()
}
