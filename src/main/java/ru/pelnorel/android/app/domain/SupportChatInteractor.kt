/*
 * Wraps InsuranceRepository calls for the support screens. FAQ and consultation lookups record an
 * analytics event on success, and chat setup fetches account info and then initializes the chat
 * manager once per interactor.
 */
package ru.pelnorel.android.app.domain

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.InsuranceRepository
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager
import ru.pelnorel.android.app.entity.Link
import ru.pelnorel.android.app.entity.SectionGroup
import ru.pelnorel.android.app.entity.SessionInfo

class SupportChatInteractor @Inject constructor(
        private val credentialRepository: InsuranceRepository,
        private val analyticsInteractor: AnalyticsInteractor,
        private val intercomChatInteractor: IntercomChatManager
) {

    fun getIntercomState() = credentialRepository.updateInsuranceData()

    /**
     * Assembled at construction but runs only on first subscription; cache() replays its
     * completion or error to later subscribers without redoing the work. retry(5) sits before
     * observeOn and flatMap, so only a failing account fetch is retried, up to five more times,
     * while initializeChat runs on the Android main thread and its error is not retried.
     */
    val intercomConfiguration: Completable = credentialRepository.getAccountInfo()
            .retry(5)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { chatCredential -> intercomChatInteractor.initializeChat(chatCredential) }
            .ignoreElement()
            .cache()

    /**
     * Tracking happens only when the info arrives; an error reaches the caller with no event
     * recorded.
     */
    fun observeFaq() = credentialRepository
            .getZendeskInfo()
            .doOnSuccess { analyticsInteractor.trackFaq() }

    /**
     * Same pattern: the support chat event is tracked only on a successful consultation lookup.
     */
    fun observeConsultation() = getConsultationInsurance()
            .doOnSuccess { analyticsInteractor.trackSupportChat() }

    fun getSupportItems() = credentialRepository.getContacts()

    fun observeInsuranceList(): Single<List<Link>> = credentialRepository.getTermsDocuments()

    private fun getConsultationInsurance(): Single<SectionGroup> {
        return credentialRepository.getConsultationInsurance()
    }

    /**
     * Passes both the policy id and the version to the repository unchanged.
     */
    fun getPolicy(policyId: String, version: Int): Single<SessionInfo> = credentialRepository.getPolicy(policyId, version)
}
