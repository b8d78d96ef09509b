package ru.pelnorel.android.app.di.insurance

import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.presentation.insurance.ConsultationPresenter

interface ConsultationComponent {
    fun getPresenter() : ConsultationPresenter

    /**
     * Both setters return the builder, so they chain; build() produces the component that supplies
     * the presenter.
     */
    interface Builder {
        fun setQuery(id: String): Builder

        fun setItems(items: List<NamedId>): Builder

        fun build(): ConsultationComponent
    }
}
