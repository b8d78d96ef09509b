/*
 * Commands the consultation presenter sends to its screen. By default Moxy keeps each command's
 * latest call and replays it to a reattached view; the error dialog and consultation list are
 * one-execution, so they reach only the view attached at that moment.
 */
package ru.pelnorel.android.app.presentation.insurance

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.entity.Section

@StateStrategyType(AddToEndSingleStrategy::class)
interface ConsultationView : MvpView {

    fun showEmptyState()

    fun showTitle(title: String)

    fun showSubtitle(subtitle: String)

    fun showInsuranceOptions(items: List<Section>)

    fun setLoading(isLoading: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorDialog(title: String, message: String, image: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showConsultationList(consultations: List<NamedId>)

}
