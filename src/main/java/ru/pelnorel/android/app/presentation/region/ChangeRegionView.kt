/*
 * Region picker view commands; each one keeps only its latest call for replay, so a view that
 * attaches again also shows the last error again.
 */
package ru.pelnorel.android.app.presentation.region

import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

interface ChangeRegionView: MvpView {

    @AddToEndSingle
    fun showError(message: String)

    @AddToEndSingle
    fun showRegions(regions: List<a_2>)

    @AddToEndSingle
    fun setLoading(loading: Boolean)
}
