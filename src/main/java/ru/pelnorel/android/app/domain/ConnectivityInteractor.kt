/*
 * Exposes the connectivity stream of the injected ConnectivityObserver to callers unchanged.
 */
package ru.pelnorel.android.app.domain

import javax.inject.Inject
import ru.pelnorel.android.app.data.system.ConnectivityObserver

class ConnectivityInteractor @Inject constructor(
        private val connectivityManager: ConnectivityObserver
) {
    fun observeConnectivity() = connectivityManager.observeConnectivity()
}
