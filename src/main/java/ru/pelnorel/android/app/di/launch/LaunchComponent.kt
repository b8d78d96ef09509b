/*
 * Dagger subcomponent for the launch screen: its builder binds an optional path string, then the
 * built component injects LaunchActivity and supplies LaunchPresenter from LaunchModule bindings.
 */
package ru.pelnorel.android.app.di.launch

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.lauch.LaunchPresenter
import ru.pelnorel.android.app.ui.launch.LaunchActivity

@Subcomponent(modules = [LaunchModule::class])
interface LaunchComponent {
    fun inject(
        launchActivity: LaunchActivity
    )

    @Subcomponent.Builder
    interface Builder {
        // Nullable, so the component still builds when there is no path to pass.
        @BindsInstance
        fun bindArgument(path: String?): Builder
        fun build(): LaunchComponent
    }

    fun getPresenter(): LaunchPresenter
}
