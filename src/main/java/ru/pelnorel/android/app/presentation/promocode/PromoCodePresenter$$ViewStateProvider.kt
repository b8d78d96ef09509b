/*
 * Gives Moxy a new PromoCodeViewState to record and replay view commands for PromoCodePresenter.
 */
package ru.pelnorel.android.app.presentation.promocode

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PromoCodePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PromoCodeViewState()
}
