/*
 * Gives Moxy a new DateViewState each time it asks for this presenter's view state.
 */
package ru.pelnorel.android.app.presentation.buyflow.date

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChooseDatePresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = DateViewState()
}
