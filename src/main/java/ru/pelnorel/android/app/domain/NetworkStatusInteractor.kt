package ru.pelnorel.android.app.domain

import ru.pelnorel.android.app.data.system.LifecycleObserver

class NetworkStatusInteractor(
        private val connectivityManager: LifecycleObserver
) {

    /**
     * Returns the lifecycle observer's stream directly, with no added operators.
     */
    fun observeNetwork() = connectivityManager.observeLifecycle()
}
