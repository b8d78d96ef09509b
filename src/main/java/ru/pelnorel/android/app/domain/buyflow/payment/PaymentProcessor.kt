/*
 * Runs the app-scoped payment steps of the buy flow. The pay and submit calls forward form data,
 * the stored card data, the chat id and the stored payment method id to BuyFlowRepository. On
 * success most of them clear the incomplete-policy cache, save and select the resulting policy,
 * and keep it in resultPolicy. setCardData and paymentMethodId must be set before the calls that
 * send them, or null goes out instead. handlePaymentUrl reads gateway redirect URLs into paymentId
 * and progress, and payWithSavedCard depends on that paymentId.
 */
package ru.pelnorel.android.app.domain.buyflow.payment

import ru.pelnorel.android.app.di.app.AppScope
import android.graphics.Bitmap
import android.util.Log
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.payments.paymentlauncher.PaymentResult
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.Date
import javax.inject.Inject
import ru.pelnorel.android.app.data.model.PaymentData
import ru.pelnorel.android.app.data.model.PaymentGatewayData
import ru.pelnorel.android.app.data.model.ProlongPriceResponse
import ru.pelnorel.android.app.data.repository.AuthRepository
import ru.pelnorel.android.app.data.repository.BuyFlowRepository
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.entity.CardInfo
import ru.pelnorel.android.app.entity.Contacts
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.entity.PaymentCardInfo
import ru.pelnorel.android.app.entity.PaymentMethodObject
import ru.pelnorel.android.app.entity.PaymentProgress
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.entity.Rate

/**
 * Payment interactor
 */

@AppScope
class PaymentProcessor @Inject constructor(
    private val paymentRepository: BuyFlowRepository,
    private val policyInteractor: PolicyInteractor,
    private val incompletePolicyInteractor: IncompletePolicyInteractor,
    private val intercomChatInteractor: IntercomChatManager,
    private val authRepository: AuthRepository,
    private val featureProvider: RegionInteractor
) {
    /**
     * Set only by setCardData; until then it is null, and each repository call here that takes
     * card data receives that null.
     */
    private var cardData: PaymentMethodObject? = null

    val paymentUrl
        get() = paymentRepository.redirectUrl

    val hasSavedCard: Boolean
        get() = paymentRepository.hasPaymentState

    val paymentDetails: PaymentGatewayData?
        get() = paymentRepository.paymentInfo

    /**
     * These three read fields of paymentInfo and give "" when paymentInfo is null.
     */
    val paymentDetailsName: String
        get() = paymentDetails?.body ?: ""

    val paymentDetailsIssuer: String
        get() = paymentDetails?.publishableKey ?: ""

    val clientSecret: String
        get() = paymentDetails?.clientSecret ?: ""

    /**
     * Null for signed-in users; otherwise the anonymous Intercom id, read again on each access.
     */
    private val chatId: String?
        get() = if (authRepository.hasToken()) null else intercomChatInteractor.getAnonymousId()


    private val gatewayInteractor = PaymentGatewayInteractor()

    /**
     * Set only by applyPaymentStatus from a handled redirect URL; it stays IDLE until one is
     * handled.
     */
    var progress: PaymentProgress = PaymentProgress.IDLE
        private set

    val cardSubject: PublishSubject<PaymentMethodCreateParams.Card> = PublishSubject.create()

    val resultSubject: PublishSubject<PaymentResult> = PublishSubject.create()

    /**
     * Holds the policy from the last successful call that applied policy or payment effects.
     */
    var resultPolicy: Policy? = null
        private set
    var image: Bitmap? = null

    /**
     * An empty value means no stored method, and the calls below then send null: fetchCards and
     * confirmPolicy test isNotEmpty, while payWithToken and payForPolicy test isNotBlank.
     */
    var paymentMethodId: String = ""
        set(value) {
            field = value
        }

    var confirmed: Boolean = false


    /**
     * Only URLs carrying payment_id or orderId update paymentId and progress and return true; any
     * other URL leaves the state unchanged and returns false.
     */
    fun handlePaymentUrl(url: String): Boolean {
        if (gatewayInteractor.hasPaymentReference(url)) {
            applyPaymentStatus(gatewayInteractor.parseStatus(url))
            return true
        }
        return false
    }


    fun fetchCards(
        id: String,
        toDate: Date,
        token : String? = null
    ): Single<ProlongPriceResponse> {
        // An explicit token takes precedence over the stored method id; with neither, null is
        // sent.
        return paymentRepository.fetchPolicyDetails(id, toDate, token?:paymentMethodId.takeIf { it.isNotEmpty() })
    }


    fun confirmPolicy(
        id: String,
        toDate: Date,
        newPrice: Int,
        expectedPrice: String?
    ): Completable {
        return paymentRepository.confirmPayment(
            id,
            toDate,
            paymentMethodId.takeIf { it.isNotEmpty() },
            expectedPrice,
            newPrice
        )
    }

    fun payWithSavedCard(): Single<PaymentData> {
        // Relies on the payment id stored by handlePaymentUrl; if it is null, the !! throws at
        // call time, before any Single exists.
        return paymentRepository.paymentId!!
            .let { id -> paymentRepository.selectPaymentMethod(id, chatId) }
            .applyPaymentEffects()
    }

    fun payWithToken(
        policyId: String,
        token: String,
        periodTo: Date
    ): Single<Policy> {
        return paymentRepository.payWithToken(
            policyId,
            token,
            periodTo,
            paymentMethodId.takeIf { it.isNotBlank() },
            cardData
        ).applyPolicyEffects()
    }

    fun payForPolicy(
        policyId: String,
        paymentMethodId: String,
        periodTo: Date,
        isFamily: Boolean,
        amount: Int
    ) : Single<PaymentData> {
        // The paymentMethodId parameter is the method to charge, while this.paymentMethodId is the
        // stored id, sent as null when blank.
        return paymentRepository.requestPolicyPayment(
            policyId,
            paymentMethodId,
            periodTo,
            this.paymentMethodId.takeIf { it.isNotBlank() },
            cardData,
            isFamily,
            amount
        ).applyPaymentEffects()
    }

    fun submitPolicyWithToken(
        promocode: String?,
        contacts: Contacts,
        persons: List<Person>,
        rate: Rate?,
        isFamily: Boolean,
        countries: List<Country>,
        from: Date,
        to: Date,
        token : String
    ) : Single<Policy>  {
        // Runs at call time rather than on subscription, so contact attributes are updated even if
        // the returned Single is never subscribed.
        validateContacts(contacts)
        return paymentRepository.completePayment(
            contacts,
            persons,
            rate,
            isFamily,
            countries,
            from,
            to,
            promocode,
            token,
            chatId,
            cardData
        ).applyPolicyEffects()
    }

    fun submitPolicy(
        token: String?,
        contacts: Contacts,
        persons: List<Person>,
        rate: Rate?,
        isFamily: Boolean,
        countries: List<Country>,
        from: Date,
        to: Date,
        promocode : String?,
        isFullPayment: Boolean,
        oldPrice: Int
    ) : Single<PaymentData>{
        return paymentRepository.submitPaymentDetails(
            contacts,
            persons,
            rate,
            isFamily,
            countries,
            from,
            to,
            token,
            cardData,
            promocode,
            isFullPayment,
            oldPrice
        ).applyPaymentEffects()
    }



    fun saveMedicalData(
        token : String?,
        contacts: Contacts,
        persons: List<Person>,
        rate: Rate?,
        isFamily: Boolean,
        countries: List<Country>,
        from: Date,
        to: Date,
        promocode: String?,
        priceSum: Int
    ): Single<PaymentGatewayData> {
        validateContacts(contacts)
        // No policy effects are applied here, because the result is gateway data and not a policy.
        return paymentRepository.submitPayment(
            contacts,
            persons,
            rate,
            isFamily,
            countries,
            from,
            to,
            token,
            chatId,
            promocode,
            cardData,
            priceSum
        )
    }

    fun fetchPolicy(
        priceSum: Int,
        fromPaymentLink: Boolean,
        getMedicalToken: Boolean
    ): Single<Policy> {
        return paymentRepository.issuePolicy(cardData, chatId, priceSum, getMedicalToken)
            .let {
                // Policy effects run only on the payment-link path; on the other path the policy
                // is returned without being saved or selected.
                if (fromPaymentLink) {
                    it.applyPolicyEffects()
                } else {
                    it
                }
            }
    }

    fun requestCardToken(cardInfo: CardInfo, price: Int): Single<PaymentCardInfo> {
        return paymentRepository.tokenizeCard(cardInfo, price)
            .doOnSuccess { Log.d("PayU", "card token received from PayU") }
    }

    private fun applyPaymentStatus(status: PaymentGatewayInteractor.Status) {
        // The id is stored even when it is blank, replacing any earlier paymentId.
        paymentRepository.paymentId = status.id
        // FAILED if the gateway reported failure, or if the id is blank while isNonRussianRegion is
        // false. For example, with no payment_id value, isNonRussianRegion false gives FAILED and true
        // gives IN_PROGRESS.
        progress = if (status == PaymentGatewayInteractor.Status.FAILED ||
            (status.id.isBlank() && !featureProvider.isNonRussianRegion())) {
            PaymentProgress.FAILED
        } else {
            PaymentProgress.IN_PROGRESS
        }
    }

    private fun Single<Policy>.applyPolicyEffects(): Single<Policy> {
        // These steps are attached in this order: clear the incomplete-policy cache, save the
        // policy, select it by its id, then set resultPolicy.
        return this.doOnSuccess { incompletePolicyInteractor.clearCache() }
            .doOnSuccess { policyInteractor.savePolicy(it) }
            .doOnSuccess { policyInteractor.selectPolicy(it.id) }
            .doOnSuccess { resultPolicy = it }
    }

    /**
     * Takes the same steps as applyPolicyEffects, applied to the policy inside PaymentData; none
     * of them run if the Single fails.
     */
    private fun Single<PaymentData>.applyPaymentEffects(): Single<PaymentData> {
        return this.doOnSuccess { incompletePolicyInteractor.clearCache() }
            .doOnSuccess { policyInteractor.savePolicy(it.policy) }
            .doOnSuccess { policyInteractor.selectPolicy(it.policy.id) }
            .doOnSuccess { resultPolicy = it.policy }
    }

    private fun validateContacts(contacts: Contacts) {
        // Only anonymous users have their contacts pushed to Intercom as user attributes.
        if (!authRepository.hasToken()) {
            intercomChatInteractor.updateUserAttributes(contacts)
        }
    }

    /**
     * Replaces any earlier card data; the token, card number and encrypted CVV are then sent with
     * each later call that takes cardData.
     */
    fun setCardData(token: String, cardNumber: String, encryptedCvv: String, ){
        cardData = PaymentMethodObject(token, cardNumber = cardNumber, encryptedCvv = encryptedCvv)
    }
}
