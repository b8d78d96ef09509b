/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * NonAuthViewState.
 */
package ru.pelnorel.android.app.presentation.nonauth

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NonAuthPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = NonAuthViewState()
}
