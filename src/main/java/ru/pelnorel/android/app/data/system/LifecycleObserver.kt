/*
 * Exposes DateChangeObserver.observe bound to the injected context, so callers can watch date
 * changes without a Context.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import ru.pelnorel.android.app.system.observer.DateChangeObserver

class LifecycleObserver @Inject constructor(private val context: Context) {
    fun observeDateChanges() = DateChangeObserver.observe(context)
}
