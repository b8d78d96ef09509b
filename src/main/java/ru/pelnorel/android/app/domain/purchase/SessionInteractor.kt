/*
 * Holds app-wide session state on top of AuthRepository: token, user, remembered and authorized
 * flags. It also pushes a logout event to subscribers and clears the data that other interactors
 * hold. logout only signals and clears the remembered flag, while clearAllData wipes caches,
 * policies, user, auth, travellers and payment methods.
 */
package ru.pelnorel.android.app.domain.purchase

import ru.pelnorel.android.app.di.app.AppScope
import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import ru.pelnorel.android.app.data.model.ExistingUser
import ru.pelnorel.android.app.data.repository.AuthRepository
import ru.pelnorel.android.app.data.repository.LoginRepository
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.domain.payment.PaymentMethodInteractor
import ru.pelnorel.android.app.domain.settings.TravellersInteractor

@AppScope
class SessionInteractor @Inject constructor(
    private val authRepository: AuthRepository,
    private val loginRepository: LoginRepository,
    private val userInteractor: UserInteractor,
    private val policyInteractor: PolicyInteractor,
    private val travellersInteractor: TravellersInteractor,
    private val paymentMethodInteractor: PaymentMethodInteractor,
    private val incompletePolicyInteractor: IncompletePolicyInteractor
) {


    /**
     * A PublishSubject keeps no history, so only subscribers present at the moment of logout
     * receive the event.
     */
    private val logoutSignal = PublishSubject.create<Unit>()

    fun getLogoutSignal(): PublishSubject<Unit> = logoutSignal

    fun saveToken(token: String) {
        authRepository.setToken(token)
    }

    fun saveUser(user: ExistingUser?) {
        authRepository.setUser(user)
    }

    fun isLoggedIn(): Boolean = authRepository.hasToken()

    /**
     * True when the user is authorized but has no token and no stored user.
     */
    fun isLoginRequired(): Boolean {
        return !isLoggedIn()
                && authRepository.isAuthorized()
                && authRepository.getUser() == null
    }

    /**
     * A missing user gives false here and in hasUnverifiedUser, so neither holds when no user is
     * stored.
     */
    fun hasVerifiedUser(): Boolean =
        authRepository.getUser()?.isPasswordSet ?: false

    fun hasUnverifiedUser(): Boolean =
        authRepository.getUser()?.isPasswordSet?.not() ?: false

    fun needsPaymentSetup(): Boolean {
        return !isLoggedIn()
                && authRepository.isRemembered()
    }

    /**
     * Returns the repository's user id, or an empty string when there is none.
     */
    fun getAccessToken(): String = authRepository.getUserIdOrEmpty()

    fun clearAuthData() {
        authRepository.clearSession()
    }

    fun logout() {
        // Subscribers are notified before the remembered flag is cleared.
        logoutSignal.onNext(Unit)
        authRepository.clearRemembered()
    }

    fun autoLogin(): Completable = loginRepository.logout()

    fun clearAllData() {
        // Clears policy drafts and policies before logging out the user and auth, then refreshes
        // travellers and drops payment methods.
        incompletePolicyInteractor.clearCache()
        policyInteractor.clearPolicies()
        userInteractor.logout()
        authRepository.logout()
        travellersInteractor.refreshPersons()
        paymentMethodInteractor.clearPaymentMethods()
    }
}
