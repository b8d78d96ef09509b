package ru.pelnorel.android.app.domain

import android.util.Patterns
import javax.inject.Inject
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver

/**
 * Checks the e-mail and password that the login and account settings screens take.
 */
class CredentialsValidator @Inject constructor(private val resourceManager: StringResolver) {

    fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * An empty text for a valid address, else the message the e-mail screen shows.
     */
    fun validateEmail(email: String): String =
        if (isEmailValid(email)) "" else resourceManager.getString(R.string.credentials_error_email)

    /**
     * A password has at least MIN_PASSWORD_LENGTH characters and no whitespace.
     */
    fun isValid(password: String): Boolean =
        password.length >= MIN_PASSWORD_LENGTH && password.none { it.isWhitespace() }

    private companion object {
        const val MIN_PASSWORD_LENGTH = 6
    }
}
