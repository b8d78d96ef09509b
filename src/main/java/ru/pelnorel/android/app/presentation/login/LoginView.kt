/*
 * Commands the login presenter sends to its screen. Under AddToEndSingleStrategy the latest call
 * of each command is kept and replayed when a view reattaches, including showForgotPassword and
 * showErrorDialog.
 */
package ru.pelnorel.android.app.presentation.login

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface LoginView : MvpView {

    enum class LoginState {
        EMAIL,
        PASSWORD
    }

    fun hideError()

    fun showMessage(message: String)

    fun showErrorDialog(title: String, message: String)

    fun setState(state: LoginState)

    fun setLoading(loading: Boolean)

    fun setButtonState(enabled: Boolean, string: String)

    fun showForgotPassword()

    fun showEmail(email: String)
}
