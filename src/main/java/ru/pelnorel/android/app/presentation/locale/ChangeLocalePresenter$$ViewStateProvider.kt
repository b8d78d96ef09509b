/*
 * Supplies Moxy with a LocaleViewState as the view state for the locale-change presenter.
 */
package ru.pelnorel.android.app.presentation.locale

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChangeLocalePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = LocaleViewState()
}
