/*
 * Persists a single client id string in the private "client_id_data" preferences file.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import android.content.SharedPreferences

class ClientIdStorage @Inject constructor(
    private val context: Context
) {
    fun setClientId(clientId: String) =
        getPreferences("client_id_data")
            .edit()
            .putString("key_client_id", clientId)
            .apply()

    /**
     * Returns an empty string when nothing has been saved, never null.
     */
    fun getClientId(): String =
        getPreferences("client_id_data")
            .getString("key_client_id", "").orEmpty()

    companion object {

    }

    private fun getPreferences(name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
