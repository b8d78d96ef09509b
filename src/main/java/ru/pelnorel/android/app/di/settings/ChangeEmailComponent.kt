/*
 * Dagger subcomponent for the change-email dialog, which can inject ChangeEmailDialog directly and
 * supply ChangeEmailPresenter from ChangeEmailModule.
 */
package ru.pelnorel.android.app.di.settings

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.settings.email.ChangeEmailPresenter
import ru.pelnorel.android.app.ui.settings.items.ChangeEmailDialog

@Subcomponent(modules = [ChangeEmailModule::class])
interface ChangeEmailComponent {

    fun inject(changeEmailDialog: ChangeEmailDialog)

    fun getPresenter(): ChangeEmailPresenter
}
