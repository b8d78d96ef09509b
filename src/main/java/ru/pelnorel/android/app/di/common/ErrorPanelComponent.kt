/*
 * Error panel subcomponent whose builder binds an icon resource Int and a nullable title and
 * message; both strings are String?, so only the names "title" and "message" tell them apart for
 * the presenter.
 */
package ru.pelnorel.android.app.di.common

import dagger.BindsInstance
import dagger.Subcomponent
import javax.inject.Named
import ru.pelnorel.android.app.presentation.common.ErrorPanelPresenter

@Subcomponent
interface ErrorPanelComponent {

    fun presenter(): ErrorPanelPresenter

    @Subcomponent.Builder
    interface Builder {

        @BindsInstance
        fun setIconRes(iconRes: Int): Builder

        @BindsInstance
        fun setTitle(@Named("title") title: String?): Builder

        @BindsInstance
        fun setMessage(@Named("message") message: String?): Builder

        fun build(): ErrorPanelComponent

    }

}
