/*
 * Dagger subcomponent with no module, so ChooseDatePresenter comes from parent bindings.
 */
package ru.pelnorel.android.app.di.prolong.date

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.prolong.date.ChooseDatePresenter

@Subcomponent
interface ChooseDateComponent {

    fun getPresenter(): ChooseDatePresenter
}
