/*
 * Lets Moxy attach a PromoCodePresenter to PromoCodePopup. There is one field named "presenter".
 * providePresenter delegates to the popup's own providePresenter, and bind stores the result in
 * the popup's presenter property.
 */
package ru.pelnorel.android.app.ui.promocode

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.pelnorel.android.app.presentation.promocode.PromoCodePresenter

// Moxy finds this binder by its class name
@Suppress("UNCHECKED_CAST", "WARNINGS")
open class `PromoCodePopup$$PresentersBinder` :
    PresenterBinder<PromoCodePopup>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PromoCodePopup>> =
        ArrayList<PresenterField<in PromoCodePopup>>(1).apply {
            add(PromoCodePresenterFieldBinder())
        }

    open inner class PromoCodePresenterFieldBinder :
        PresenterField<Any>("presenter", null, PromoCodePresenter::class.java) {
        override fun bind(target: Any, presenter: MvpPresenter<*>) {
            setPresenter(target as PromoCodePopup, presenter)
        }

        override fun providePresenter(target: Any): MvpPresenter<*> = createPresenter(target as PromoCodePopup)

        fun setPresenter(target: PromoCodePopup, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the presenter is not a PromoCodePresenter.
            target.presenter = presenter as PromoCodePresenter
        }

        /**
         * The popup builds the presenter from its arguments, so they must be set before Moxy asks
         * for it.
         */
        fun createPresenter(target: PromoCodePopup): MvpPresenter<*> = target.providePresenter()
    }
}
