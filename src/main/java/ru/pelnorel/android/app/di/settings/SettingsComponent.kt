/*
 * Dagger subcomponent for settings that supplies its presenter and creates the email and password
 * child components, which see SettingsModule bindings.
 */
package ru.pelnorel.android.app.di.settings

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.settings.SettingsPresenter

@Subcomponent(modules = [SettingsModule::class])
interface SettingsComponent {
    fun getPresenter(): SettingsPresenter

    fun getEmailComponent(): ChangeEmailComponent

    fun getPasswordComponent(): ChangePasswordComponent
}
