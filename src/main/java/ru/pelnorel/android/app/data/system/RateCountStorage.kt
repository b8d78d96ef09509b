/*
 * Keeps a one-way shown flag in private SharedPreferences: it reads false until markShown sets it
 * to true, and nothing here clears it.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import android.content.SharedPreferences

class RateCountStorage @Inject constructor(private val context: Context) {

    companion object {
        private const val PREFERENCES_RATE_COUNT = "rate_count_preferences"
        private const val KEY_IS_SHOWN = "key_is_shown"
    }

    fun isShown(): Boolean = getPreferences().getBoolean(KEY_IS_SHOWN, false)

    /**
     * apply updates memory at once, so isShown returns true right after this call, before the disk
     * write finishes.
     */
    fun markShown() = getPreferences().edit().putBoolean(KEY_IS_SHOWN, true).apply()

    private fun getPreferences(): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_RATE_COUNT, Context.MODE_PRIVATE)
}
