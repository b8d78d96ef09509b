/*
 * Dagger subcomponent for the change-password dialog, which can inject ChangePasswordDialog
 * directly and supply ChangePasswordPresenter from ChangePasswordModule.
 */
package ru.pelnorel.android.app.di.settings

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.settings.password.ChangePasswordPresenter
import ru.pelnorel.android.app.ui.settings.items.ChangePasswordDialog

@Subcomponent(modules = [ChangePasswordModule::class])
interface ChangePasswordComponent {

    fun inject(changePasswordDialog: ChangePasswordDialog)

    fun getPresenter(): ChangePasswordPresenter
}
