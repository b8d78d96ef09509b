/*
 * Step subcomponent giving the date choice presenter, resolved from the buy flow graph.
 */
package ru.pelnorel.android.app.di.buyflow.date

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.buyflow.date.ChooseDatePresenter

@Subcomponent
interface ChooseDateComponent {

    fun presenter(): ChooseDatePresenter

}
