/*
 * Supplies Moxy with the view state for the medical data presenter by returning a new
 * MedDataViewState.
 */
package ru.pelnorel.android.app.presentation.meddata

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MedicalDataPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MedDataViewState()
    }
}
