/*
 * Contract for fetching a token, with the result reported through the updateToken or showError
 * callback.
 */
package ru.pelnorel.android.app.ui.push

abstract class TokenProvider {
    abstract fun fetchToken(
        updateToken: (String) -> Unit,
        showError: (Throwable) -> Unit,
    )
}
