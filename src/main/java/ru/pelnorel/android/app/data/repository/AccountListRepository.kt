/*
 * Supplies the account list by passing the API's conclusions request straight through as a Single
 * of MedicalData, with no caching or mapping.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import io.reactivex.Single
import ru.pelnorel.android.app.data.api.AccountApi
import ru.pelnorel.android.app.entity.MedicalData

class AccountListRepository @Inject constructor(private val accountApi: AccountApi) {

    fun fetchAccountList(): Single<List<MedicalData>> {

        return accountApi.getConclusions()
    }
}
