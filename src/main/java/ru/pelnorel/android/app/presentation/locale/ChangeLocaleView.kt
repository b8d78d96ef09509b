/*
 * Declares the commands the locale presenter sends to its screen. The latest call of each
 * AddToEndSingle command is replayed on reattach, while notifyLocaleChanged runs once.
 */
package ru.pelnorel.android.app.presentation.locale

import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

interface ChangeLocaleView : MvpView {

    @AddToEndSingle
    fun showMessage(message: String)

    @AddToEndSingle
    fun showLocales(locales: List<a_2>)

    @AddToEndSingle
    fun setLoading(loading: Boolean)

    @OneExecution
    fun notifyLocaleChanged()
}
