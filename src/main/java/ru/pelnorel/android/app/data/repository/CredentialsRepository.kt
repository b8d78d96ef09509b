/*
 * Forwards credential changes to AccountApi. changePassword passes the new password as both the
 * second and the third request argument, so the two always match.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import io.reactivex.Completable
import ru.pelnorel.android.app.data.api.AccountApi
import ru.pelnorel.android.app.data.request.ChangePasswordRequest

class CredentialsRepository @Inject constructor(private val accountApi: AccountApi) {
    fun requestPasswordReset(email: String) = accountApi.changeEmail(email)

    fun changePassword(oldPassword: String, newPassword: String): Completable {
        val request =
            ChangePasswordRequest(oldPassword, newPassword, newPassword)

        return accountApi.changePassword(request)
    }
}
