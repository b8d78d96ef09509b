/*
 * Declares the result screen's commands. The policy details and QR code use AddToEndSingleStrategy
 * and are replayed to a re-attached view. The options list and the rate prompt run once and are
 * not replayed, so they do not pop up again after re-attach.
 */
package ru.pelnorel.android.app.presentation.buyflow.result

import android.graphics.Bitmap
import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ResultView : MvpView {

    fun showPolicyNumber(number: String)
    fun showPeriod(date: String)
    fun showPolicyOwner(person: String)

    fun showQrCode(image: Bitmap)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showMainOptions(items: List<a_2>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showRateApp()
}
