/*
 * Message panel subcomponent whose builder binds a nullable title and message; both are String?,
 * so only the names "title" and "message" keep the two bindings apart for the presenter.
 */
package ru.pelnorel.android.app.di.common

import dagger.BindsInstance
import dagger.Subcomponent
import javax.inject.Named
import ru.pelnorel.android.app.presentation.common.MessagePanelPresenter

@Subcomponent
interface MessagePanelComponent {

    fun presenter(): MessagePanelPresenter

    @Subcomponent.Builder
    interface Builder {

        @BindsInstance
        fun setTitle(@Named("title") title: String?): Builder

        @BindsInstance
        fun setMessage(@Named("message") message: String?): Builder

        fun build(): MessagePanelComponent

    }

}
