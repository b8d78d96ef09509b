/*
 * Child of the app data graph rather than the buy flow, giving the result presenter.
 */
package ru.pelnorel.android.app.di.buyflow.result

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.buyflow.result.ResultPresenter

@Subcomponent
interface ResultComponent {

    fun presenter(): ResultPresenter

}
