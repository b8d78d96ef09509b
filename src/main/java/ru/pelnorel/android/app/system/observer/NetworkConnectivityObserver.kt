/*
 * Turns connectivity broadcasts into an Rx stream of online or offline. The receiver is registered
 * on the application context, so it does not hold an activity. It is unregistered when the
 * subscriber disposes. distinctUntilChanged passes on only real changes, so repeated broadcasts
 * with the same state are dropped.
 */
package ru.pelnorel.android.app.system.observer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import io.reactivex.Observable

/**
 * Emits whether the device is online: once on subscription, then at each connectivity change.
 */
object NetworkConnectivityObserver {

    /**
     * Needed because activeNetworkInfo and CONNECTIVITY_ACTION are deprecated APIs.
     */
    @Suppress("DEPRECATION")
    fun observe(context: Context): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        val appContext = context.applicationContext
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The intent's extras are ignored; the state is read again from the manager.
                // Having no active network counts as offline.
                emitter.onNext(connectivityManager.activeNetworkInfo?.isConnected == true)
            }
        }
        // The current state is emitted before the receiver is registered, so a subscriber has a
        // value at once.
        emitter.onNext(connectivityManager.activeNetworkInfo?.isConnected == true)
        appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Runs on dispose; without it the receiver would stay registered.
        emitter.setCancellable { appContext.unregisterReceiver(receiver) }
    }.distinctUntilChanged()
}
