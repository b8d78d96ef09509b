/*
 * Stores a single current policy id in a private SharedPreferences file and reads it back.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context

class PolicyStorage @Inject constructor(private val context: Context) {

    companion object {
        private const val PREFERENCES_NAME = "policy_data"
        private const val KEY_CURRENT_POLICY_ID = "key_current_policy_id"
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so
     * getCurrentPolicyId sees the new id immediately.
     */
    fun savePolicyId(policyId: String) =
        getPreferences(PREFERENCES_NAME).edit().putString(KEY_CURRENT_POLICY_ID, policyId).apply()

    /**
     * An empty string comes back when no id was saved, so callers check for emptiness, not null.
     */
    fun getCurrentPolicyId(): String = getPreferences(PREFERENCES_NAME)
        .getString(KEY_CURRENT_POLICY_ID, "") ?: ""

    private fun getPreferences(preferencesName: String) =
            context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
}
