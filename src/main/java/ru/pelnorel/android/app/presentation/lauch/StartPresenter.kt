/*
 * Chooses and prepares the first screen from the session state. On the first attach, a logged-in
 * user loads policies, a user needing payment setup goes through the onboarding check, and anyone
 * else gets the session check that shows the non-auth screens. navigateNext routes with the same
 * priority order and then forwards any pending intent into promoCodeInteractor.intentSubject,
 * where LaunchPresenter applies it as a promo code. Each load shows the loading flag on subscribe
 * and clears it when a result or error arrives.
 */
package ru.pelnorel.android.app.presentation.lauch

import javax.inject.Inject
import android.content.Intent
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import retrofit2.HttpException
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.domain.AuthFlowInteractor
import ru.pelnorel.android.app.domain.SupportChatInteractor
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.presentation.global.ErrorHandler
import ru.pelnorel.android.app.presentation.nonauth.NonAuthScreensFactory
import ru.pelnorel.android.app.presentation.policy.DiscountItem
import ru.pelnorel.android.app.presentation.policy.PolicyItem
import ru.pelnorel.android.app.presentation.policy.main.PolicyItemConverter
import ru.pelnorel.android.app.presentation.policy.main.PolicyItemsBuilder
import ru.pelnorel.android.app.presentation.promocode.PromoCodeFacade

@InjectViewState
class StartPresenter @Inject constructor(
    private val router: ScreenRouter,
    private val authInteractor: SessionInteractor,
    private val policyInteractor: PolicyInteractor,
    private val userInteractor: UserInteractor,
    private val errorHandler: ErrorHandler,
    private val nonAuthScreenDataSource: NonAuthScreensFactory,
    private val mainScreenOptionDataSource: PolicyItemsBuilder,
    private val selectablePolicyConverter: PolicyItemConverter,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val promoCodeDelegate: PromoCodeFacade,
    private val onboardingInteractor: AuthFlowInteractor,
    private val credentialInteractor: SupportChatInteractor,
) : AppPresenter<StartView>() {

    /**
     * Holds the intent set by setPendingIntent until navigateNext forwards it; null means nothing
     * is forwarded.
     */
    private var pendingIntent: Intent? = null

    /**
     * The answer comes only from the interactor's isNonUsLocale check.
     */
    fun isOnboardingCompleted(): Boolean {
        return onboardingInteractor.isNonUsLocale()
    }

    fun setPendingIntent(intent: Intent?) {
        pendingIntent = intent
    }
    /**
     * isLoggedIn is checked before needsPaymentSetup, so a logged-in user goes to "main_policies"
     * even if payment setup is also needed. The pending intent is pushed after the route change.
     */
    fun navigateNext() {
        if (authInteractor.isLoggedIn()) {
            router.replace("main_policies")
        } else if (authInteractor.needsPaymentSetup()) {
            router.replace("on_boarding")
        } else {
            router.replace("non_auth")
        }
        pendingIntent?.let {
            promoCodeInteractor.intentSubject.onNext(it)
        }
    }

    /**
     * Uses the same branch order as navigateNext, so the data prepared here matches the screen
     * that navigateNext will open.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (authInteractor.isLoggedIn()) {
            loadPolicies()
        } else if (authInteractor.needsPaymentSetup()) {
            checkUserOnboarding()
        } else {
            checkUserSession()
        }
    }

    /**
     * Region detection runs first, then the Intercom state is fetched; doOnEvent clears loading on
     * either outcome. Success and error both lead to the same non-auth screens with the formatted
     * promo code, so a network failure never blocks this screen.
     */
    private fun checkUserSession() {
        addDisposable(
            userInteractor.detectRegion()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { viewState.setLoading(true) }
                .andThen(credentialInteractor.getIntercomState())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent { viewState.setLoading(false) }
                .subscribe(
                    {
                        val promoCode = promoCodeDelegate.getFormattedPromoCode()
                        viewState.showNonAuthScreen(
                            nonAuthScreenDataSource.createScreens(),
                            promoCode
                        )
                    },
                    { error ->
                        error.printStackTrace()
                        val promoCode = promoCodeDelegate.getFormattedPromoCode()
                        viewState.showNonAuthScreen(
                            nonAuthScreenDataSource.createScreens(),
                            promoCode
                        )
                    }
                )
        )
    }

    /**
     * Region detection must finish before promo codes are observed. Both the value callback and
     * the error callback clear loading and show the empty state, so failures look the same to the
     * view.
     */
    private fun checkUserOnboarding() {
        addDisposable(
            userInteractor.detectRegion()
                .andThen(promoCodeInteractor.observePromoCodes())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { viewState.setLoading(true) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.setLoading(false)
                        viewState.showEmptyState()
                    }, { error ->
                        error.printStackTrace()
                        viewState.setLoading(false)
                        viewState.showEmptyState()
                    }
                )
        )
    }

    /**
     * Loads user info, the Intercom state and updated policies in sequence, then reads the active
     * policies. Any error except HTTP 401 falls back to getActivePolicies: a 500 from
     * updatePolicies still ends in selectPolicy with whatever that returns. first(emptyList())
     * takes only the first list, or an empty list if the stream completes without one. A 401
     * reaches the subscriber and routes to "non_auth"; other errors that reach it are passed to
     * errorHandler and route to "main_policies".
     */
    private fun loadPolicies() {
        addDisposable(
            userInteractor.loadUserInfo()
                .andThen(credentialInteractor.getIntercomState())
                .andThen(policyInteractor.updatePolicies())
                .andThen(policyInteractor.getActivePolicies())
                // Pass 401 on to the subscriber, otherwise fall back to the active policies
                .onErrorResumeNext { throwable: Throwable ->
                    if (throwable is HttpException && throwable.code() == 401) {
                        Flowable.error(throwable)
                    } else {
                        policyInteractor.getActivePolicies()
                    }
                }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { viewState.setLoading(true) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach { viewState.setLoading(false) }
                .first(emptyList())
                .subscribe(
                    { policies ->
                        selectPolicy(policies)
                    },
                    { error ->
                        if (error is HttpException && error.code() == 401) {
                            router.replace("non_auth")
                        } else {
                            // The callback given to the error handler ignores its arguments, so
                            // routing to main policies always follows.
                            errorHandler.handleError(error, "s_start") { _, _ -> }
                            router.replace("main_policies")
                        }
                    }
                )
        )
    }

    /**
     * The stored policy id is kept when the list contains it or the list is empty; otherwise the
     * last policy's id is used. For example, stored id 7 with ids [3, 5] gives 5. When no
     * converted item matches, such as with an empty list, a promo DiscountItem is shown instead.
     * When one matches, its id is saved as the selected policy and a PolicyItem is built, with a
     * missing region shown as "".
     */
    private fun selectPolicy(policies: List<Policy>) {
        val defaultId = policyInteractor.getCurrentPolicyId()
        val hasPolicy = policies.any { it.id == defaultId }
        val effectiveId = if (hasPolicy || policies.isEmpty()) defaultId else policies.last().id

        val firstPolicy = policies
            .let { items ->
                selectablePolicyConverter.convertAll(items, selectedId = effectiveId)
            }
            .asSequence()
            .filter { it.policy.id == effectiveId }
            .firstOrNull()

        val option = if (firstPolicy == null) {
            DiscountItem(
                discount = promoCodeDelegate.getFormattedPromoCode(),
                details = promoCodeInteractor.getCurrentPromoCode()
            )
        } else {
            policyInteractor.selectPolicy(firstPolicy.policy.id)
            PolicyItem(
                id = firstPolicy.policy.id,
                number = firstPolicy.policy.policyNumber,
                countries = firstPolicy.policy.region ?: "",
                dates = firstPolicy.dates,
                img = firstPolicy.policy.countryImgUrl,
                status = firstPolicy.status,
                consultations = firstPolicy.consultations
            )
        }
        // The menu is built from whichever option was chosen, and both are sent to the view
        // together.
        val menu = mainScreenOptionDataSource.buildItems(option)
        viewState.showPolicy(
            selectablePolicy = option,
            items = menu,
        )
    }
}
