/*
 * Dagger subcomponent for password reset, reached through LoginComponent's builder getter, that
 * binds an optional email and then supplies PasswordResetPresenter.
 */
package ru.pelnorel.android.app.di.login.password

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.login.password.PasswordResetPresenter

@Subcomponent(modules = [PasswordResetModule::class])
interface PasswordResetComponent {
    fun getPresenter(): PasswordResetPresenter

    @Subcomponent.Builder
    interface Builder {
        /**
         * Nullable, so reset can start without a known email address.
         */
        @BindsInstance
        fun bindArgument(email: String?): Builder
        fun build(): PasswordResetComponent
    }
}
