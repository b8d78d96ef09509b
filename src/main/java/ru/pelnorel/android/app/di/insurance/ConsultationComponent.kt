/*
 * Dagger subcomponent that supplies a ConsultationPresenter. The builder binds the query string
 * and NamedId list as instances, so the presenter can inject them.
 */
package ru.pelnorel.android.app.di.insurance

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.presentation.insurance.ConsultationPresenter

@Subcomponent
interface ConsultationComponent {
    fun getPresenter() : ConsultationPresenter

    @Subcomponent.Builder
    interface Builder {
        /**
         * Both setters should be called before build(); Dagger fails at runtime if a bound
         * instance is missing.
         */
        @BindsInstance
        fun setQuery(id: String): Builder

        @BindsInstance
        fun setItems(items: List<NamedId>): Builder

        fun build(): ConsultationComponent
    }
}
