package ru.pelnorel.android.app.system.observer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable

/**
 * Emits each time the device's date changes: a new day, or the date, time or time zone set by hand.
 */
object DateChangeObserver {

    fun observe(context: Context): Observable<Intent> = Observable.create { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(intent)
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        context.applicationContext.registerReceiver(receiver, filter)
        emitter.setCancellable { context.applicationContext.unregisterReceiver(receiver) }
    }
}
