/*
 * Gives Moxy a new ProlongCalendarView$$State to record and replay view commands for
 * ProlongPresenter.
 */
package ru.pelnorel.android.app.presentation.prolong

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProlongPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ProlongCalendarView$$State`()
}
