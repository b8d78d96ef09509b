/*
 * Gives Moxy the view state for ChooseDatePresenter by building a new DateViewState on each
 * request.
 */
package ru.pelnorel.android.app.presentation.prolong.date

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChooseDatePresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DateViewState()
    }
}
