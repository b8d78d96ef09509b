/*
 * Keeps the current promo code valid and publishes its changes. Codes are checked by
 * PromoCodeValidator, stored through the repository and announced on a subject that does not
 * replay, so listeners see only later changes. observePromoCodes fetches the offer list and picks
 * the first valid offer, then applies it or clears the stored code. Any read of the current code
 * also clears a stored code that has stopped passing validation. The class also cancels a
 * notification and schedules a periodic offers check.
 */
package ru.pelnorel.android.app.domain.card

import ru.pelnorel.android.app.di.app.AppScope
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import ru.pelnorel.android.app.TripApp
import ru.pelnorel.android.app.data.model.SpecialOfferData
import ru.pelnorel.android.app.data.model.toSpecialOffer
import ru.pelnorel.android.app.data.repository.PromoPolicyRepository
import ru.pelnorel.android.app.entity.PromoCode
import ru.pelnorel.android.app.system.periodic.CheckSpecialOffersWorker
import java.util.concurrent.TimeUnit

@AppScope
class PromoCodeInteractor @Inject constructor(
    private val promoCodeRepository: PromoPolicyRepository,
    private val promoCodeValidator: PromoCodeValidator
) {
    /**
     * A PublishSubject has no replay, so a new subscriber should call getCurrentPromoCode for the
     * present state.
     */
    private val promoCodeSubject = PublishSubject.create<PromoCode>()
    val intentSubject = PublishSubject.create<Intent>()

    fun getPromoCodeStream(): Observable<PromoCode> = promoCodeSubject

    /**
     * An invalid code is ignored: nothing is stored and nothing is emitted.
     */
    fun applyPromoCode(promoCode: PromoCode) {
        if (promoCodeValidator.isValid(promoCode)) {
            promoCodeRepository.setPromoCode(promoCode)
            promoCodeSubject.onNext(promoCode)
        }
    }

    /**
     * Side effect: a stored code that fails validation is cleared before false is returned.
     */
    fun isPromoCodeValid(): Boolean {
        val promoCode = promoCodeRepository.getPromoCode()
        return if (promoCodeValidator.isValid(promoCode)) {
            true
        } else {
            clearInvalidPromoCode()
            false
        }
    }

    /**
     * Returns an empty code rather than null when the stored one is expired or incomplete.
     */
    fun getCurrentPromoCode(): PromoCode {
        val promoCode = promoCodeRepository.getPromoCode()
        return if (promoCodeValidator.isValid(promoCode)) promoCode else {
            clearInvalidPromoCode()
            PromoCode.createEmpty()
        }
    }

    /**
     * Selection runs as a side effect of a successful fetch; a fetch error reaches the subscriber
     * of the returned Completable.
     */
    fun observePromoCodes(): Completable = promoCodeRepository.getPolicies()
        .doOnSuccess { promoCodes -> selectBestPromoCode(promoCodes) }
        .ignoreElement()

    /**
     * Answers only whether a code is stored; the applied flag is reset to false here but never
     * read.
     */
    fun consumeFirstPromoFlag(): Boolean {
        return if (promoCodeRepository.hasPromoCode()) {
            promoCodeRepository.setPromoApplied(false)
            true
        } else {
            false
        }
    }

    fun cancelNotification() {
        (TripApp.createNotificationChannel().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .cancel(1488)
    }

    /**
     * With KEEP, an already enqueued job under this unique name keeps its 12-hour schedule and the
     * new request is dropped.
     */
    fun scheduleOffersWork() {
        val wmi = WorkManager.getInstance(TripApp.createNotificationChannel())
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val request = PeriodicWorkRequestBuilder<CheckSpecialOffersWorker>(12, TimeUnit.HOURS)
            .setConstraints(constraints)
            .build()
        wmi.enqueueUniquePeriodicWork("Pelnorel_special_offers_work_tag", ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /**
     * PromoCode.isValid ignores the clock, so an expired code with validUntil > 0 is cleared and
     * an empty code is emitted, while an already empty code emits nothing.
     */
    private fun clearInvalidPromoCode() {
        val promoCode = promoCodeRepository.getPromoCode()
        if (promoCode.isValid()) {
            promoCodeRepository.clearPromoCode()
            promoCodeSubject.onNext(PromoCode.createEmpty())
        }
    }

    /**
     * The first offer in list order that the validator accepts wins, not the largest discount; if
     * no offer passes, the result is an empty code.
     */
    private fun selectBestPromoCode(data: List<SpecialOfferData>) {
        val bestOffer = data
            .asSequence()
            .map { it.toSpecialOffer() }
            .firstOrNull { offer -> promoCodeValidator.isValid(offer) } ?: PromoCode.createEmpty()

        // Data-class equality compares all three fields, so an identical code causes no write and
        // no emission; this call may also clear an invalid stored code.
        if (getCurrentPromoCode() == bestOffer) return
        // bestOffer has passed the validator here or is the empty code, so this branch tells those
        // two apart.
        if (bestOffer.isValid()) {
            promoCodeRepository.setPromoApplied(true)
            applyPromoCode(bestOffer)
        } else {
            promoCodeRepository.clearPromoCode()
            promoCodeSubject.onNext(bestOffer)
        }
    }
}
