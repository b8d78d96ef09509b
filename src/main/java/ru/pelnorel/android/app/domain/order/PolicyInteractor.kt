/*
 * Coordinates the user's stored policies: selection, reading, sorting, filtering to active ones
 * and fetching PDFs through the stored-policy repository. updatePolicies fetches the remote list
 * and stores it with replacePolicies. On subscription it also starts a separate background sync of
 * travellers, payment methods, user settings and insurance data, whose result is only logged.
 */
package ru.pelnorel.android.app.domain.order

import android.net.Uri
import android.util.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.InsuranceRepository
import ru.pelnorel.android.app.data.repository.PaymentMethodRepository
import ru.pelnorel.android.app.data.repository.StoredPolicyRepository
import ru.pelnorel.android.app.data.repository.UserRepository
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.settings.TravellersInteractor
import ru.pelnorel.android.app.entity.Policy

class PolicyInteractor @Inject constructor(
    private val policyRepository: StoredPolicyRepository,
    private val travellersInteractor: TravellersInteractor,
    private val paymentMethodRepository: PaymentMethodRepository,
    private val userRepository: UserRepository,
    private val analyticsInteractor: AnalyticsInteractor,
    private val credentialRepository: InsuranceRepository,
) {

    fun selectPolicy(policyId: String) {
        policyRepository.selectPolicy(policyId)
    }

    fun getCurrentPolicyId(): String {
        return policyRepository.getSelectedPolicyId()
    }

    fun savePolicy(policy: Policy) {
        policyRepository.savePolicy(policy)
    }

    /**
     * updateData is started from doOnSubscribe and not chained, so the returned Completable does
     * not wait for it, and its errors never reach the caller.
     */
    fun updatePolicies(): Completable {
        return loadPolicies()
            .doOnSubscribe { updateData() }
    }

    /**
     * The Completable completes once replacePolicies has run on the fetched list; a fetch error
     * skips storing and is passed on.
     */
    fun loadPolicies(): Completable {
        return policyRepository.fetchPolicies()
            .flatMapCompletable { policies -> storePolicies(policies) }
    }

    private fun storePolicies(policies: List<Policy>): Completable {
        return Completable.fromCallable { policyRepository.replacePolicies(policies) }
    }

    fun getSortedPolicies(): Flowable<List<Policy>> {
        return policyRepository.observePolicies()
            .map { policies -> sortPolicies(policies) }
    }

    /**
     * A new PolicyItemComparator is made for each sort, so its start of day is taken at the time
     * of sorting.
     */
    private fun sortPolicies(policies: List<Policy>): List<Policy> {
        return policies.sortedWith(PolicyItemComparator())
    }

    /**
     * Blocks the calling thread until the repository stream emits its first list.
     */
    fun getSortedPoliciesBlocking(): List<Policy> {
        return policyRepository.observePolicies()
            .map { policies -> sortPolicies(policies) }
            .blockingFirst()
    }

    fun getPolicy(policyNumber: String): Single<Policy> {
        return policyRepository.getPolicy(policyNumber)
    }

    /**
     * Midnight of the call day is worked out once, so a long-lived subscription keeps filtering
     * against that day even after midnight passes.
     */
    fun getActivePolicies(): Flowable<List<Policy>> {
        return Date().apply {
            hours = 0
            minutes = 0
            seconds = 0
        }.let { today ->
            policyRepository.observePolicies()
                .map { items ->
                    filterActivePolicies(today, items)
                }
        }
    }

    /**
     * A policy counts as active when its end date, set to 23:59:59, is after today's midnight, so
     * one ending today still counts; one ending yesterday gives yesterday 23:59:59, which is not
     * after today 00:00:00. Results are ordered by start time.
     */
    private fun filterActivePolicies(
        today: Date,
        items: List<Policy>
    ) = items.asSequence()
        .filter { policy ->
            policy.to.apply {
                hours = 23
                minutes = 59
                seconds = 59
            }.after(today)
        }
        .sortedBy { policy -> policy.from.time }
        .toList()

    fun requestPolicyDocument(
        policyId: String,
        policyNumber: String,
        share: Boolean
    ): Single<Uri> {

        // Tracking happens when this method is called, whether or not the returned Single is later
        // subscribed or succeeds.
        if (share) {
            analyticsInteractor.trackSharePolicy()
        } else {
            analyticsInteractor.trackPrintPolicy()
        }

        return policyRepository.getPolicyPdfUri(policyId, policyNumber, share)
    }

    /**
     * Clears only the selection through the repository; nothing else in this class is reset.
     */
    fun clearPolicies() {
        policyRepository.clearSelection()
    }

    /**
     * The four steps run one after another on io, each starting after the previous one completes;
     * the first error stops the rest and is logged at debug level.
     */
    private fun updateData() {
        travellersInteractor.getPersonsUpdates()
            .andThen(paymentMethodRepository.syncPaymentMethods())
            .andThen(userRepository.fetchUserSettings())
            .andThen(credentialRepository.updateInsuranceData())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ noOp() }, ::logPolicyError)
    }

    private fun logPolicyError(error: Throwable) {
        Log.d("PolicyInteractor", error.localizedMessage, error)
    }

    private fun noOp() {
    }
}
