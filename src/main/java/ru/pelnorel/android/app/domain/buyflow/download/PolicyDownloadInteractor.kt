/*
 * Passes policy and medical-data PDF download requests to the document repository; only the policy
 * download is reported to analytics, and that report happens before the download call.
 */
package ru.pelnorel.android.app.domain.buyflow.download

import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.PolicyDocumentRepository
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.entity.MedicalData


class PolicyDownloadInteractor @Inject constructor(
    private val downloadRepository: PolicyDocumentRepository,
    private val analyticsInteractor: AnalyticsInteractor
) {

    fun downloadPolicy(policyId: String, policyNumber: String) {
        analyticsInteractor.trackDownloadPolicy()
        downloadRepository.downloadPolicyPdf(policyId, policyNumber)
    }

    fun downloadMedicalData(medicalData: MedicalData) {
        downloadRepository.downloadMedicalDataPdf(medicalData)
    }
}
