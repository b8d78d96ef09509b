/*
 * Keeps the auth token and two display flags in the private "auth_data" preferences file. Both
 * flags read as true until their hide method stores false.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import android.content.SharedPreferences

class AuthStorage @Inject constructor(
    private val context: Context
) {
    fun saveToken(token: String) =
        getPreferences("auth_data")
            .edit()
            .putString("key_token", token)
            .apply()

    /**
     * Returns null when no token has been saved.
     */
    fun getToken(): String? =
        getPreferences("auth_data")
            .getString("key_token", null)

    fun isAuthCardShown() =
        getPreferences("auth_data")
            .getBoolean("show_auth_card", true)

    fun isOnBoardingShown() =
        getPreferences("auth_data")
            .getBoolean("show_on_boarding", true)

    fun hideAuthCard() =
        getPreferences("auth_data")
            .edit()
            .putBoolean("show_auth_card", false)
            .apply()

    fun hideOnBoarding() =
        getPreferences("auth_data")
            .edit()
            .putBoolean("show_on_boarding", false)
            .apply()

    /**
     * Reads both flags before clear() so the token is wiped while a hidden auth card or onboarding
     * stays hidden. Reading them afterwards would give the true defaults. apply() updates the
     * in-memory values at once, so the hide calls that follow act on the cleared state.
     */
    fun reset() {
        val authCardShown = isAuthCardShown()
        val onBoardingShown = isOnBoardingShown()

        getPreferences("auth_data")
            .edit()
            .clear()
            .apply()

        if (!authCardShown) {
            hideAuthCard()
        }

        if (!onBoardingShown) {
            hideOnBoarding()
        }
    }

    companion object {

    }

    private fun getPreferences(name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
