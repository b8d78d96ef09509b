/*
 * Dagger subcomponent for login that supplies LoginPresenter and acts as parent of the
 * password-reset component, which can use LoginModule bindings.
 */
package ru.pelnorel.android.app.di.login

import dagger.Subcomponent
import ru.pelnorel.android.app.di.login.password.PasswordResetComponent
import ru.pelnorel.android.app.presentation.login.LoginPresenter

@Subcomponent(modules = [LoginModule::class])
interface LoginComponent {
    fun getPresenter(): LoginPresenter

    fun getPasswordResetBuilder(): PasswordResetComponent.Builder
}
