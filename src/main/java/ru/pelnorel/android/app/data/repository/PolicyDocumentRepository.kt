/*
 * Queues PDF downloads through the system DownloadManager. It handles an insurance policy
 * addressed by its id, and a medical conclusion addressed by consultation and policy ids. Both
 * requests carry a bearer token from AuthRepository and show a notification while downloading and
 * after completion. Both save to the public Downloads folder as a .pdf named by a prefix plus the
 * number. The methods only enqueue the request; progress and results stay with DownloadManager.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import javax.inject.Named
import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.entity.MedicalData

class PolicyDocumentRepository @Inject constructor(
    @Named("baseUrl") private val baseUrl: String,
    private val authRepository: AuthRepository,
    private val downloadManager: DownloadManager,
    private val resourceProvider: StringResolver
) {

    fun downloadPolicyPdf(id: String, policyNumber: String) {
        // Slashes are replaced so the number stays one file-name segment. For example, policy
        // "12/34" gives the title "Policy_12_34" and the file "Policy_12_34.pdf".
        val filename = "${PDF_PREFIX}${policyNumber.replace('/', '_')}"
        // The URI is built from parts, so it always uses https with the host taken from baseUrl,
        // the path api/v1/Pdf, and policyId as an encoded query parameter.
        val uri = Uri.Builder()
            .scheme("https")
            .authority(baseUrl.toOrigin())
            .appendPath(API_PATH)
            .appendPath(API_VERSION_PATH)
            .appendPath(PDF_PATH)
            .appendQueryParameter(POLICY_ID_QUERY_PARAM, id)
            .build()

        val request = DownloadManager.Request(uri).apply {
            setTitle(filename)
            setDescription(resourceProvider.getString(R.string.notification_download_policy))
            // The token is read while the request is built, so the download uses whatever token is
            // current at enqueue time.
            addRequestHeader(HEADER_AUTHORIZATION, "$AUTH_TOKEN_PATH ${authRepository.getTokenOrDefault()}")
            allowScanningByMediaScanner()
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "$filename.$PDF_EXTENSION")
        }

        downloadManager.enqueue(request)
    }

    fun downloadMedicalDataPdf(medicalData: MedicalData) {
        val filename = "${MEDICAL_PREFIX}${medicalData.consultationId.replace('/', '_')}"
        // This URL is concatenated from baseUrl, so the scheme written in baseUrl is kept as
        // given.
        val uri = Uri.parse(medicalData.toUrl())
        val request = DownloadManager.Request(uri).apply {
            setTitle(filename)
            setDescription(resourceProvider.getString(R.string.notification_download_medical_data))
            addRequestHeader(HEADER_AUTHORIZATION, "$AUTH_TOKEN_PATH ${authRepository.getTokenOrDefault()}")
            allowScanningByMediaScanner()
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "$filename.$PDF_EXTENSION")
        }

        downloadManager.enqueue(request)
    }

    // Drops the scheme prefix; the scheme itself is set on the Uri builder
    private fun String.toOrigin(): String = when {
        startsWith(SCHEME_HTTPS) -> removeRange(0, SCHEME_HTTPS.length)
        startsWith(SCHEME_HTTP) -> removeRange(0, SCHEME_HTTP.length)
        else -> this
    }

    private fun MedicalData.toUrl(): String =
        "$baseUrl/api/v1/OnlineDoctor/Conclusion?conclusionId=$consultationId&policyId=$policyId"

    companion object {
        private const val PDF_PREFIX = "Policy_"
        private const val MEDICAL_PREFIX = "Medical_"
        private const val PDF_EXTENSION = "pdf"
        private const val HEADER_AUTHORIZATION = "Authorization"
        private const val AUTH_TOKEN_PATH = "Bearer"
        private const val SCHEME_HTTPS = "https://"
        private const val SCHEME_HTTP = "http://"
        private const val API_PATH = "api"
        private const val API_VERSION_PATH = "v1"
        private const val PDF_PATH = "Pdf"
        private const val POLICY_ID_QUERY_PARAM = "policyId"
    }
}
