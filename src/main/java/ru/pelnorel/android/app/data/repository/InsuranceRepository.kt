/*
 * Supplies insurance content from ContentApi and keeps the consultation info, the contacts and the
 * terms documents in InsuranceCacheManager. Reads prefer the cache. The consultation falls back to
 * the network, and the contacts fall back to a built-in list. updateInsuranceData refreshes all
 * three cached items one after another. The Zendesk, account, consultation-session and document
 * getters go straight to the API and cache nothing.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import ru.pelnorel.android.app.data.api.ContentApi
import ru.pelnorel.android.app.data.request.ConsultationRequest
import ru.pelnorel.android.app.data.api.dto.response.ConsultDoctorInfo
import ru.pelnorel.android.app.data.factory.ContactConverter
import ru.pelnorel.android.app.data.model.TextBlock
import ru.pelnorel.android.app.data.system.InsuranceCacheManager
import ru.pelnorel.android.app.entity.ContactType
import ru.pelnorel.android.app.entity.InsuranceContact
import ru.pelnorel.android.app.entity.SectionGroup
import ru.pelnorel.android.app.entity.Link
import ru.pelnorel.android.app.entity.ZendeskConfig
import ru.pelnorel.android.app.entity.AppCredentials
import ru.pelnorel.android.app.entity.SessionInfo

class InsuranceRepository @Inject constructor(
    private val credentialApi: ContentApi,
    private val contactsConverter: ContactConverter,
    private val insuranceCacheManager: InsuranceCacheManager
) {
    /**
     * Built-in list returned by getContacts when the cache read throws. It has a call entry with
     * online-call and phone options, a chat entry and an email entry, and every title is empty
     * except the email.
     */
    private val contacts = listOf(
        InsuranceContact(
            type = ContactType.CALL,
            title = "",
            contacts = listOf(
                InsuranceContact(
                    type = ContactType.ONLINE_CALL,
                    title = "",
                    contacts = null
                ),
                InsuranceContact(
                    type = ContactType.PHONE,
                    title = "",
                    contacts = null
                )
            )
        ),
        InsuranceContact(
            type = ContactType.CHAT,
            title = "",
            contacts = null
        ),
        InsuranceContact(
            type = ContactType.EMAIL,
            title = "help@insurer.example",
            contacts = null
        )
    )

    fun getZendeskInfo(): io.reactivex.Single<ZendeskConfig> = credentialApi.getZendeskInfo()

    fun getAccountInfo(): io.reactivex.Single<AppCredentials> = credentialApi.getIntercomInfo()

    /**
     * expertId is sent as consultationTypeId in the request body.
     */
    fun getPolicy(policyId: String, expertId: Int): io.reactivex.Single<SessionInfo> = credentialApi.createOnlineConsultation(
        ConsultationRequest(
            policyId = policyId,
            consultationTypeId = expertId
        )
    )

    // Cached data first; when the cache is empty or fails, the data is fetched again
    fun getConsultationInsurance(): io.reactivex.Single<SectionGroup> = insuranceCacheManager.loadConsultation()
        .onErrorResumeNext(updateConsultationInsurance())

    /**
     * Refreshes the consultation, then the contacts, then the terms, and discards each value. The
     * first failure stops the chain, so the later items keep their old cached values.
     */
    fun updateInsuranceData(): io.reactivex.Completable = this.updateConsultationInsurance().ignoreElement()
        .andThen(this.fetchContacts().ignoreElement())
        .andThen(this.fetchAndStoreTermsDocuments().ignoreElement())

    /**
     * This read does not touch the cache, unlike fetchAndStoreTermsDocuments.
     */
    fun getTermsDocuments(): io.reactivex.Single<List<Link>> = credentialApi.getDocuments()

    // Falls back to the built-in contacts when nothing can be read from the cache
    fun getContacts(): List<InsuranceContact> = try {
        // Any Exception from the cache read leads to the built-in list, not only a missing entry.
        insuranceCacheManager.loadContacts()
    } catch (e: Exception) {
        contacts
    }

    private fun fetchAndStoreTermsDocuments(): io.reactivex.Single<List<Link>> = credentialApi
        .getDocuments().doOnSuccess { list ->
            storeTermsDocuments(list)
        }

    private fun storeTermsDocuments(list: List<Link>) {
        insuranceCacheManager.saveTerms(list)
    }

    /**
     * The consultation is saved before it is emitted, so a later getConsultationInsurance can read
     * it from the cache.
     */
    private fun updateConsultationInsurance(): io.reactivex.Single<SectionGroup> = credentialApi.getConsultDoctorInfo().map {
        toConsultationInsurance(it)
    }.doOnSuccess { consultationInsurance -> storeConsultationInsurance(consultationInsurance) }

    /**
     * The middle SectionGroup value is left null; the title and sections come from the API
     * response.
     */
    private fun toConsultationInsurance(it: ConsultDoctorInfo): SectionGroup =
        SectionGroup(it.title, null, it.content.sections)

    private fun storeConsultationInsurance(consultationInsurance: SectionGroup) {
        insuranceCacheManager.saveConsultation(consultationInsurance)
    }

    /**
     * The text blocks are converted to contacts, cached, and then emitted.
     */
    private fun fetchContacts(): io.reactivex.Single<List<InsuranceContact>> = credentialApi.getContacts()
        .map { list -> mapContacts(list) }
        .doOnSuccess { list -> storeContacts(list) }

    private fun mapContacts(list: List<TextBlock>) = contactsConverter.toContacts(list)

    private fun storeContacts(list: List<InsuranceContact>) {
        insuranceCacheManager.saveContacts(list)
    }
}
