/*
 * Exposes the medical data list to the domain layer by returning the account-list repository's
 * Single unchanged, with no caching or mapping.
 */
package ru.pelnorel.android.app.domain.medical

import io.reactivex.Single
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.AccountListRepository
import ru.pelnorel.android.app.entity.MedicalData

class MedicalDataInteractor @Inject constructor(
    private val medicalDataRepository: AccountListRepository,
) {

    fun getMedicalData(): Single<List<MedicalData>> {
        return medicalDataRepository.fetchAccountList()
    }
}
