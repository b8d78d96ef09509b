/*
 * Declares the commands the password reset presenter sends to its screen. AddToEndSingleStrategy
 * on the interface makes Moxy keep only the latest call of each command and replay it to a view
 * that attaches again.
 */
package ru.pelnorel.android.app.presentation.login.password

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PasswordResetView : MvpView {

    /**
     * Displays screen titles
     */
    fun showTitles(title: String, subtitle: String)

    /**
     * Shows loading progress
     */
    fun showLoading(isLoading: Boolean)

    /**
     * Displays error
     */
    fun showError(title: String, description: String)
}
