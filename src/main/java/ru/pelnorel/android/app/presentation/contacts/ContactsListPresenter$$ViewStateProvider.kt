/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * ContactsViewState.
 */
package ru.pelnorel.android.app.presentation.contacts

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ContactsListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ContactsViewState()
}
