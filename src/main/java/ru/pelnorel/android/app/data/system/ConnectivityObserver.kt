/*
 * Exposes NetworkConnectivityObserver.observe bound to the injected context, so callers need no
 * Context of their own.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import ru.pelnorel.android.app.system.observer.NetworkConnectivityObserver

class ConnectivityObserver @Inject constructor(private val context: Context) {
    fun observeConnectivity() = NetworkConnectivityObserver.observe(context)
}
