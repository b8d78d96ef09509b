package ru.pelnorel.android.app.domain

import ru.pelnorel.android.app.data.system.ConnectivityObserver

class ConnectivityInteractor(
        private val connectivityManager: ConnectivityObserver
) {
    /**
     * Returns the observer's stream unchanged; no filtering or scheduling is added here.
     */
    fun observeConnectivity() = connectivityManager.observeConnectivity()
}
