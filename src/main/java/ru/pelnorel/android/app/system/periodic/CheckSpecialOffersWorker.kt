/*
 * Runs the promo-code check from PromoCodeInteractor as a WorkManager job. It blocks until that
 * Completable finishes and reports success only if it completes within one minute.
 */
package ru.pelnorel.android.app.system.periodic

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor

class CheckSpecialOffersWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    /**
     * Set by the init block during construction, so it is ready before WorkManager calls doWork;
     * reading it before injection throws.
     */
    @Inject
    lateinit var promoCodeInteractor: PromoCodeInteractor

    override fun doWork(): Result {
        // Waits at most one minute for the check to complete; a timeout counts as failure
        return if (promoCodeInteractor.observePromoCodes()
                .subscribeOn(Schedulers.io())
                .blockingAwait(1, TimeUnit.MINUTES)
        ) Result.success()
        else Result.failure()
    }

    /**
     * The worker has only the (Context, WorkerParameters) constructor, so its dependencies are
     * pulled from the data component here.
     */
    init {
        AndroidInjector.getInstance().getDataComponent().injectOffersWorker(this)
    }
}
