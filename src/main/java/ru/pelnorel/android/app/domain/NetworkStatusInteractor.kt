/*
 * Exposes the date-change stream of the injected LifecycleObserver unchanged.
 */
package ru.pelnorel.android.app.domain

import javax.inject.Inject
import ru.pelnorel.android.app.data.system.LifecycleObserver

class NetworkStatusInteractor @Inject constructor(
        private val dateChangeObserver: LifecycleObserver
) {

    fun observeDateChanges() = dateChangeObserver.observeDateChanges()
}
