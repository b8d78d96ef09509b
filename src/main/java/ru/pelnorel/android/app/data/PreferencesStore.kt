/*
 * Supplies subclasses a private SharedPreferences file whose name each subclass picks through
 * getPrefsName.
 */
package ru.pelnorel.android.app.data

import android.content.Context
import android.content.SharedPreferences

abstract class PreferencesStore(private val context: Context) {

    /**
     * Looks the file up on every call rather than caching it.
     */
    fun sharedPrefs(): SharedPreferences {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE)
    }

    protected abstract fun getPrefsName(): String
}
