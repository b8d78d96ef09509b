/*
 * Keeps payment cards in a local database in step with the account API. Reads come from the
 * database and are converted to entity cards, sync downloads the remote list and saves it, and
 * delete removes a card remotely before dropping the local row.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import io.reactivex.Completable
import io.reactivex.Flowable
import ru.pelnorel.android.app.data.api.AccountApi
import ru.pelnorel.android.app.data.system.converter.PaymentGateway
import ru.pelnorel.android.app.data.system.database.PaymentMethodDatabase
import ru.pelnorel.android.app.entity.PaymentCard

class PaymentMethodRepository @Inject constructor(
    private val accountApi: AccountApi,
    private val paymentMethodDatabase: PaymentMethodDatabase,
    private val paymentMethodConverter: PaymentGateway
) {

    fun getPaymentMethods(policyCountries: Int): Flowable<List<PaymentCard>> {
        // -1 loads every stored card
        val paymentMethods = when (policyCountries) {
            -1 -> paymentMethodDatabase.getPaymentCardDao().getAll()
            else -> paymentMethodDatabase.getPaymentCardDao().getByFlow(policyCountries)
        }

        return paymentMethods
            .map(paymentMethodConverter::toEntityList)
    }

    fun syncPaymentMethods(): Completable {
        return accountApi.getPaymentMethods()
            .doOnSuccess {
                paymentMethodDatabase
                    .getPaymentCardDao()
                    .saveAll(paymentMethodConverter.convertList(it))
            }
            .ignoreElement()
    }

    fun deletePaymentMethod(id: String): Completable {
        return accountApi
            .deletePaymentMethod(id)
            .doOnComplete {
                paymentMethodDatabase
                    .getPaymentCardDao()
                    .deleteById(id)
            }
    }

    fun clearPaymentMethods() {
        // Runs synchronously on the calling thread, clears local storage only and makes no network
        // call.
        paymentMethodDatabase
            .getPaymentCardDao()
            .deleteAll()
    }
}
