/*
 * Declares the commands the medical data presenter sends to its screen. Each uses
 * AddToEndSingleStrategy, so a view that attaches again gets only the latest list, loading flag
 * and error state. A call to showError(false) resets the text, retry flag and image to their
 * defaults.
 */
package ru.pelnorel.android.app.presentation.meddata

import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.pelnorel.android.app.R

interface MedicalDataView : MvpView {

    /**
     * Displays list of medical data docs
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showItems(items: List<a_2>)

    /**
     * Shows loading progress
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoading(isLoading: Boolean)

    /**
     * Displays error
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showError(visible: Boolean, title: String = "", description: String = "",
                  showRetry: Boolean = false,
                  image: Int = R.drawable.img_common_error)
}
