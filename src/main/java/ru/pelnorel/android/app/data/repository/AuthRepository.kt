/*
 * Keeps the session state for the app scope. The current user is held only in memory here, while
 * the token and the card and onboarding flags live in AuthStorage. The in-memory user stays set
 * until clearSession or logout sets it to null.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import ru.pelnorel.android.app.di.app.AppScope
import ru.pelnorel.android.app.data.model.ExistingUser
import ru.pelnorel.android.app.data.system.AuthStorage

@AppScope
class AuthRepository @Inject constructor(private val authManager: AuthStorage){
    private var user: ExistingUser? = null

    fun getUser(): ExistingUser? {
        return user
    }

    fun setUser(value: ExistingUser?) {
        user = value
    }

    fun hasToken(): Boolean {
        // A null token and an empty token both count as absent.
        return !authManager.getToken().isNullOrEmpty()
    }

    fun isAuthorized(): Boolean {
        return authManager.isAuthCardShown()
    }

    /**
     * Unlike logout, this does not call reset on the storage, so only the auth card flag and the
     * in-memory user are cleared.
     */
    fun clearSession() {
        authManager.hideAuthCard()
        user = null
    }

    fun isRemembered(): Boolean {
        return authManager.isOnBoardingShown()
    }

    fun clearRemembered() {
        authManager.hideOnBoarding()
    }

    // Without a stored token a fixed fallback token is used
    fun getTokenOrDefault(): String {
        return if (hasToken())
            // The !! relies on hasToken having just seen a non-empty token.
            authManager.getToken()!!
        else
            "DEFAULT_TOKEN_PLACEHOLDER"
    }

    fun setToken(token: String) {
        authManager.saveToken(token)
    }

    /**
     * Returns the current user's email, or an empty string when no user is set.
     */
    fun getUserIdOrEmpty(): String {
        return user?.email ?: ""
    }

    fun logout() {
        authManager.reset()
        user = null
    }

}
