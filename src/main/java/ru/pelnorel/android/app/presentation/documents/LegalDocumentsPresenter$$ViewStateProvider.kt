/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * DocumentsViewState.
 */
package ru.pelnorel.android.app.presentation.documents

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `LegalDocumentsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = DocumentsViewState()
}
