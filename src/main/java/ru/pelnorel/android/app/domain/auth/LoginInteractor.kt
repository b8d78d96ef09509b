/*
 * Signs a user in by email and password, then brings the local account data up to date. checkEmail
 * turns an unregistered address into an error. login stores the returned token and user, sets the
 * region, then runs the user sync and the policy update in sequence, so the returned Completable
 * finishes only after all of them. Password reset goes straight to the repository.
 */
package ru.pelnorel.android.app.domain.auth

import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import ru.pelnorel.android.app.extensions.parseRegion
import ru.pelnorel.android.app.data.exception.EmailNotVerifiedException
import ru.pelnorel.android.app.data.model.AuthData
import ru.pelnorel.android.app.data.repository.LoginRepository
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor

class LoginInteractor @Inject constructor(
    private val loginRepository: LoginRepository,
    private val authInteractor: SessionInteractor,
    private val userInteractor: UserInteractor,
    private val policyInteractor: PolicyInteractor,
) {

    /**
     * A false answer becomes an EmailNotVerifiedException error on the Single, because a throw
     * inside doOnSuccess is delivered as onError; subscribers therefore only ever receive true.
     */
    fun checkEmail(email: String): Single<Boolean> {
        return loginRepository.checkEmail(email)
            .doOnSuccess { ensureEmailRegistered(email, it) }
    }

    private fun ensureEmailRegistered(email: String, isRegistered: Boolean) {
        if (!isRegistered) {
            throw EmailNotVerifiedException(email)
        }
    }

    /**
     * Both doOnSuccess steps run, in order, before either andThen step is subscribed, while the
     * Completables passed to andThen are built as soon as login() is called.
     */
    fun login(email: String, password: String): Completable {
        return loginRepository.login(email, password)
            .doOnSuccess { saveLoginSession(it) }
            .doOnSuccess { setUserProfile(it) }
            .ignoreElement()
            .andThen(userInteractor.syncUserData())
            .andThen(policyInteractor.updatePolicies())
    }

    private fun saveLoginSession(authData: AuthData) {
        authInteractor.saveToken(authData.accessToken)
        userInteractor.saveUser(
            email = authData.user.email,
            isPasswordSet = authData.user.isPasswordSet,
            phone = authData.user.phone,
            countryCode = authData.user.phoneCountryCode,
            userId = authData.user.id,
        )
    }

    private fun setUserProfile(authData: AuthData) {
        // Region comes from the server's homeCountry on each login.
        userInteractor.region = authData.user.homeCountry.parseRegion()
    }

    fun resetPassword(email: String): Completable {
        return loginRepository.resetPassword(email)
    }
}
