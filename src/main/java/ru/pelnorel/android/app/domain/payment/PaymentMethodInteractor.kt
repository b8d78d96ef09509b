/*
 * Builds the list of payment methods shown to the user from the region rules, Google Pay readiness
 * and the stored cards. Supported regions get stored cards, with a Google Pay entry in front in
 * foreign regions. Unsupported foreign regions get only Google Pay, and any other region gets an
 * empty list. Stored cards are read only when a token is saved, and each such read also starts a
 * background sync whose errors are only logged.
 */
package ru.pelnorel.android.app.domain.payment

import android.util.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.AuthRepository
import ru.pelnorel.android.app.data.repository.GooglePayChecker
import ru.pelnorel.android.app.data.repository.PaymentMethodRepository
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.entity.PaymentCard

class PaymentMethodInteractor @Inject constructor(
    private val paymentMethodRepository: PaymentMethodRepository,
    private val featureProvider: RegionInteractor,
    private val gPayRepository: GooglePayChecker,
    private val authRepository: AuthRepository
) {

    /**
     * isSupported is checked before isForeignRegion, so a region that is both takes the combined
     * path.
     */
    fun getPaymentMethods(): Flowable<List<PaymentCard>> {
        return when {
            featureProvider.isSupported() -> resolveSupportedMethods()
            featureProvider.isForeignRegion() -> resolveGooglePayOnly()
            else -> Flowable.just(emptyList())
        }
    }

    /**
     * Google Pay appears as PaymentCard.createGooglePay(), and only when the device reports it ready.
     */
    private fun availableMethods(isGPayReady: Boolean): List<PaymentCard> {
        return if (isGPayReady) listOf(PaymentCard.createGooglePay()) else emptyList()
    }

    fun clearPaymentMethods() {
        paymentMethodRepository.clearPaymentMethods()
    }

    fun removePaymentMethod(id: String): Completable {
        return paymentMethodRepository.deletePaymentMethod(id)
    }

    private fun fetchPaymentMethodsIfAuthorized(): Flowable<List<PaymentCard>> {
        // Without a token no sync is started, and a single empty list is emitted.
        return if (!authRepository.hasToken()) {
            Flowable.just(emptyList())
        } else {
            loadPaymentMethods()
            // Passed to the repository as is: 7 when isNonRussianRegion(), otherwise -1.
            val day = if (featureProvider.isNonRussianRegion()) 7 else -1
            paymentMethodRepository.getPaymentMethods(day)
        }
    }

    private fun resolveSupportedMethods() = when {
        featureProvider.isForeignRegion() -> {
            val gPay = gPayRepository.checkGooglePayReady()
                .map { isReady -> availableMethods(isReady) }
                .toFlowable()

            // zip pairs one emission from each side; since the Google Pay side emits once, the
            // result emits at most one combined list, with Google Pay first.
            Flowable.zip(gPay, fetchPaymentMethodsIfAuthorized(),
                BiFunction { availableCards: List<PaymentCard>, remoteCards: List<PaymentCard> -> availableCards to remoteCards })
                .map { (availableCards, remoteCards) -> availableCards + remoteCards }
        }

        else -> fetchPaymentMethodsIfAuthorized()
    }

    /**
     * Emits one list holding either the Google Pay entry or nothing, then completes.
     */
    private fun resolveGooglePayOnly() = gPayRepository.checkGooglePayReady()
        .map { isReady -> availableMethods(isReady) }
        .toFlowable()

    private fun loadPaymentMethods(): Disposable {
        return paymentMethodRepository.syncPaymentMethods()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ noOp() }, ::logLoadError)
    }

    private fun logLoadError(error: Throwable) {
        Log.d("PaymentMethodInteractor", error.localizedMessage, error)
    }

    private fun noOp() {
    }
}
