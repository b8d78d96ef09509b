/*
 * Runs the launch screen's start-up work and decides when to show a special promo offer. On the
 * first attach it fixes an empty locale, saves a non-blank injected token, replaces the route with
 * "launch_screen", listens for promo intents, schedules offer work and starts promo-code loading
 * and region detection. On every attach it checks the offer either right away or only after the
 * session's logout signal fires. Push payloads set the chat user and are passed to partner
 * attribution. All subscriptions are registered through addDisposable.
 */
package ru.pelnorel.android.app.presentation.lauch

import javax.inject.Inject
import android.content.Intent
import android.net.Uri
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import moxy.InjectViewState
import org.json.JSONObject
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.analytics.UtmInteractor
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager
import ru.pelnorel.android.app.domain.locale.LocaleInteractor
import ru.pelnorel.android.app.domain.attribution.PartnerAttribution
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.entity.PromoCode
import ru.pelnorel.android.app.presentation.global.AppPresenter

@InjectViewState
class LaunchPresenter @Inject constructor(
    private val authInteractor: SessionInteractor,
    private val router: ScreenRouter,
    private val accessToken: String,
    private val utmInteractor: UtmInteractor,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val userInteractor: UserInteractor,
    private val localeInteractor: LocaleInteractor,
    private val intercomChatInteractor: IntercomChatManager,
    private val credentialInteractor: SupportChatInteractor,
    private val referralInteractor: PartnerAttribution,
) : AppPresenter<LaunchView>() {


    /**
     * The offer appears only when consumeFirstPromoFlag returns true and the current promo is
     * valid, and the notification is cancelled first. validUntil is in milliseconds, since
     * handlePromoIntent multiplies seconds by 1000, so the view gets a deadline one second
     * earlier: 1700000000000 becomes 1699999999000.
     */
    private fun checkSpecialOffer() {
        if (promoCodeInteractor.consumeFirstPromoFlag()) {
            val promo = promoCodeInteractor.getCurrentPromoCode()
            if (promo.isValid()) {
                promoCodeInteractor.cancelNotification()
                viewState.showSpecialOffer(
                    promo.promo,
                    promo.discount,
                    promo.validUntil - 1000
                )
            }
        }
    }

    /**
     * A null payload or a blank "userId" yields no user id, so the chat setup is skipped.
     * Otherwise the user id is set before intercomConfiguration is subscribed on the io scheduler;
     * its result is ignored and errors are only printed. Attribution is read in every case,
     * including when data is null.
     */
    fun handlePushData(data: JSONObject?) {
        val userId = data?.optString("userId", "")?.takeIf { it.isNotBlank() }
        if (userId != null) {
            intercomChatInteractor.setUserId(userId)
            addDisposable(
                credentialInteractor.intercomConfiguration
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                    }, { error ->
                        error.printStackTrace()
                    })
            )
        }
        referralInteractor.readAttribution(data)
    }

    /**
     * Runs on every attach, not just the first, so each attach adds one more subscription. When
     * payment setup is needed, the offer check waits for getLogoutSignal to emit. Otherwise the
     * offer is checked at once and the promo stream re-checks it on each emission.
     */
    override fun attachView(view: LaunchView?) {
        super.attachView(view)

        if (authInteractor.needsPaymentSetup()) {
            addDisposable(
                authInteractor.getLogoutSignal().subscribe {
                    checkSpecialOffer()
                }
            )
        } else {
            checkSpecialOffer()
            loadPromoCodes()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Fall back to the device locale when the stored locale has no language
        if (localeInteractor.currentLocale.language.isEmpty()) {
            localeInteractor.currentLocale = Locale.getDefault()
        }

        // A blank token is never saved, so the stored session is left untouched.
        if (accessToken.isNotBlank()) {
            authInteractor.saveToken(accessToken)
        }
        router.replace("launch_screen")

        // StartPresenter.navigateNext pushes its pending intent into this same intentSubject, and
        // this subscription turns that intent into a saved promo code.
        addDisposable(
            promoCodeInteractor.intentSubject
                .subscribe { intent ->
                    handlePromoIntent(intent)
                }
        )
        promoCodeInteractor.scheduleOffersWork()

        // Subscribed only for its side effects: emitted values are ignored, work runs on io, and
        // errors are printed.
        addDisposable(
            promoCodeInteractor.observePromoCodes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                    },
                    { error ->
                        error.printStackTrace()
                    }
                )
        )

        // onErrorComplete turns upstream failures into completion, so region detection errors end
        // silently and never reach the error callback below.
        addDisposable(
            userInteractor.detectRegion()
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                    },
                    { error ->
                        error.printStackTrace()
                    }
                )
        )
    }

    fun isAuthorized(): Boolean {
        return authInteractor.isLoggedIn()
    }

    fun handleDeepLink(deepLink: Uri) {
        utmInteractor.captureUtm(deepLink)
    }


    /**
     * Nothing happens unless the extras exist and "promo", "discount" and "validUntil" are all
     * non-blank. A non-numeric validUntil becomes 0, while "1700000000" seconds becomes
     * 1700000000000 ms. The empty-string fallbacks only satisfy the nullable types, because blank
     * values were already rejected.
     */
    fun handlePromoIntent(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null && !bundle.getString("promo").isNullOrBlank() &&
            !bundle.getString("discount").isNullOrBlank() &&
            !bundle.getString("validUntil").isNullOrBlank()
        ) {
            val promoCode = PromoCode(
                promo = bundle.getString("promo") ?: "",
                discount = bundle.getString("discount") ?: "",
                // validUntil arrives in seconds
                validUntil = (bundle.getString("validUntil")?.toLongOrNull() ?: 0L).times(1000)
            )

            promoCodeInteractor.applyPromoCode(promoCode)
        }
    }

    /**
     * The emitted promo code itself is unused; each emission only re-runs checkSpecialOffer on the
     * main thread, which shows the offer only while consumeFirstPromoFlag still returns true.
     */
    private fun loadPromoCodes() {
        addDisposable(
            promoCodeInteractor.getPromoCodeStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { promoCode ->
                    checkSpecialOffer()
                }
        )
    }
}
