/*
 * Wraps the account API's sign-in calls. checkEmail reduces the response to whether the account
 * has a password, login requests a token with the password grant, and reset and logout pass
 * through unchanged.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import io.reactivex.Completable
import io.reactivex.Single
import ru.pelnorel.android.app.data.model.CheckEmailData
import ru.pelnorel.android.app.data.model.AuthData
import ru.pelnorel.android.app.data.api.AccountApi

class LoginRepository @Inject constructor(private val accountApi: AccountApi) {

    fun checkEmail(email: String): Single<Boolean> {
        return accountApi.checkEmail(email)
            .map(CheckEmailData::hasPassword)
    }

    fun login(email: String, password: String): Single<AuthData> {
        // The first argument names the grant type, and email and password follow as the
        // credentials.
        return accountApi.requestUserToken("password", email, password)
    }

    fun resetPassword(email: String): Completable {

        return accountApi.resetPassword(email)
    }

    fun logout(): Completable {

        return accountApi.logout()
    }


}
