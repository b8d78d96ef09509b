/*
 * Commands the presenter sends to the pre-login screen. By default a command replaces any earlier
 * one with the same tag and is replayed to a reattached view. Commands marked one-execution are
 * delivered once and not replayed.
 */
package ru.pelnorel.android.app.presentation.nonauth

import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import ru.pelnorel.android.app.entity.InsuranceContact

@StateStrategyType(AddToEndSingleTagStrategy::class)
interface NonAuthView : MvpView {
    /**
     * One-shot commands such as messages, dialogs and navigation overlays do not reappear after
     * rotation.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOneTimeMessage()

    fun showMessage(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorDialog(title: String, description: String, imageRes: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorDialogLong(title: String, description: String, timeout: Long)

    /**
     * Under the default strategy, only the latest list and the latest loading and visibility
     * values are replayed.
     */
    fun showScreens(screens: List<a_2>)
    fun setLoading(loading: Boolean)

    /**
     * Uses the non-tag add-to-end-single strategy instead of the interface default.
     */
    @AddToEndSingle
    fun showTitle()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOnlineCall()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showContactList(contacts: List<InsuranceContact>)
    fun setContentVisible(visible: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideAll()
}
