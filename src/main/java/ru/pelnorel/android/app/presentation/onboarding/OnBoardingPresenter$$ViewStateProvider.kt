package ru.pelnorel.android.app.presentation.onboarding

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OnBoardingPresenter$$ViewStateProvider` : ViewStateProvider() {
    // Moxy 2's DefaultViewState is no MvpView, and the presenter hands its view state out as its view.
    override fun getViewState(): MvpViewState<out MvpView> = object : MvpViewState<MvpView>(), MvpView {}
}
