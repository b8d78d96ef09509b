/*
 * Connects policy data held in a local database, a remote API, a stored selected-policy id and a
 * PDF cache in app storage. Database reads come back as Flowable or Single and pass through the
 * mapper into Policy entities, and writes convert entities to their stored form first.
 * fetchPolicies returns network results without storing them, so callers persist them through
 * replacePolicies. PDFs are cached under a file named from the policy number and downloaded only
 * when that file is missing.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import io.reactivex.Single
import io.reactivex.Flowable
import okio.Okio
import ru.pelnorel.android.app.data.api.PoliciesApi
import ru.pelnorel.android.app.data.system.PolicyStorage
import ru.pelnorel.android.app.data.system.converter.PolicyMapper
import ru.pelnorel.android.app.data.system.database.PolicyDatabase
import ru.pelnorel.android.app.entity.Policy
import java.io.File

class StoredPolicyRepository @Inject constructor(
    private val policyConverter: PolicyMapper,
    private val policyDatabase: PolicyDatabase,
    private val policyApi: PoliciesApi,
    private val policyManager: PolicyStorage,
    private val appContext: Context
) {
    fun observePolicies(): Flowable<List<Policy>> {
        return policyDatabase.getPolicyDao().getAll()
            .map { policyConverter.toPolicies(it) }
    }

    fun savePolicy(policy: Policy) {
        policyDatabase.getPolicyDao().insert(policyConverter.convert(policy))
    }

    fun replacePolicies(policies: List<Policy>) {
        // Deletes first so the table ends up holding exactly the given list rather than old rows
        // merged with new ones.
        policyDatabase.getPolicyDao().deleteAll()
        policyDatabase.getPolicyDao().insertAll(policyConverter.toStoredPolicies(policies))
    }

    fun fetchPolicies(): Single<List<Policy>> {
        return policyApi.getPolicies()
    }

    fun getPolicy(policyNumber: String): Single<Policy> {
        // The !! throws a NullPointerException inside map when the DAO yields null, so the Single
        // ends with that error.
        return policyDatabase.getPolicyDao().getById(policyNumber).map { policyConverter.toPolicy(it!!) }
    }

    fun selectPolicy(policyId: String) {
        policyManager.savePolicyId(policyId)
    }

    fun getSelectedPolicyId(): String {
        return policyManager.getCurrentPolicyId()
    }

    fun clearSelection() {
        policyDatabase.getPolicyDao().deleteAll()
        // Overwrites the stored id with an empty string, so getSelectedPolicyId returns an empty
        // string afterwards.
        policyManager.savePolicyId("")
    }

    /**
     * policyNumber only names the cache file, policyId is what the API is asked for, and exported
     * picks the uri form in toUri.
     */
    fun getPolicyPdfUri(policyId: String, policyNumber: String, exported: Boolean): Single<Uri> {
        val file = getPdfFile(policyNumber)

        // The PDF is downloaded only when it is not cached yet
        return if (!file.exists()) {
            policyApi.getPolicyPdf(policyId)
                .map { body ->
                    body.source().use { source ->
                        try {
                            Okio.buffer(Okio.sink(file)).use { sink -> sink.writeAll(source) }
                        } catch (e: Exception) {
                            // Deletes the partial file on a write failure, so the exists() check
                            // never later serves a truncated PDF.
                            file.delete()
                            throw e
                        }
                    }

                    toUri(file, exported)
                }
        } else {
            Single.just(toUri(file, exported))
        }
    }

    private fun getPdfFile(policyNumber: String): File {
        // Falls back to the internal cache when getExternalCacheDir returns null.
        val dir = appContext.getExternalCacheDir() ?: appContext.getCacheDir()
        // Slashes become underscores, so "12/345" maps to Policy_12_345.pdf rather than a
        // subdirectory.
        return File(dir, "Policy_${policyNumber.replace('/', '_')}.pdf")
    }

    private fun toUri(file: File, exported: Boolean): Uri {
        // Exported uris come from FileProvider under the authority packageName + ".provider";
        // otherwise the uri is the bare absolute path with no scheme.
        return if (exported) {
            FileProvider.getUriForFile(appContext, appContext.packageName + ".provider", file)
        } else {
            Uri.parse(file.absolutePath)
        }
    }
}
