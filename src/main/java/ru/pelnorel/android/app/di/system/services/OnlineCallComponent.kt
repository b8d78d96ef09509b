/*
 * Subcomponent that brings its own system services module and gives the online call presenter.
 */
package ru.pelnorel.android.app.di.system.services

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.call.online.OnlineCallPresenter

@Subcomponent(modules = [SystemServicesModule::class])
interface OnlineCallComponent {

    fun presenter(): OnlineCallPresenter

}
