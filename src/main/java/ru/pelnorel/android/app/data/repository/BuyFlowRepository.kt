/*
 * Runs the network steps of buying or prolonging a policy and keeps the state that links those
 * steps. A purchase starts with submitPayment, which stores the created policy and its gateway
 * data in paymentState. Later calls such as submitPaymentDetails, requestPolicyPayment,
 * selectPaymentMethod and issuePolicy read the policy ID and a payment ID parsed from that gateway
 * body, so they depend on submitPayment or confirmPayment having run first. Responses pass through
 * doOnSuccess hooks that save user data and tokens and check whether the gateway asks for card
 * authentication. When it does, the state and redirectUrl are updated and the Single fails with
 * CardAuthenticationException.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import ru.pelnorel.android.app.di.app.AppScope
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date
import org.json.JSONObject
import ru.pelnorel.android.app.data.api.ProductApi
import ru.pelnorel.android.app.data.api.PublicKeyApi
import ru.pelnorel.android.app.data.api.TokenApi
import ru.pelnorel.android.app.data.api.dto.PersonDto
import ru.pelnorel.android.app.data.request.GetProlongationPriceRequest
import ru.pelnorel.android.app.data.request.PatchProlongPolicyRequest
import ru.pelnorel.android.app.data.request.CheckPurchaseRequest
import ru.pelnorel.android.app.data.request.PaymentRequest
import ru.pelnorel.android.app.data.request.PayURequest
import ru.pelnorel.android.app.data.request.PolicyRequest
import ru.pelnorel.android.app.data.model.AuthData
import ru.pelnorel.android.app.data.model.ExistingUser
import ru.pelnorel.android.app.data.model.PaymentData
import ru.pelnorel.android.app.data.model.PaymentGatewayData
import ru.pelnorel.android.app.data.model.PaymentPolicyData
import ru.pelnorel.android.app.data.model.ProlongPriceResponse
import ru.pelnorel.android.app.data.api.dto.response.PublicKeyData
import ru.pelnorel.android.app.data.exception.CardAuthenticationException
import ru.pelnorel.android.app.data.factory.ProductConverter
import ru.pelnorel.android.app.data.system.PublicKeyStorage
import ru.pelnorel.android.app.domain.RegionInteractor
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.entity.AdditionalOption
import ru.pelnorel.android.app.entity.CardInfo
import ru.pelnorel.android.app.entity.Contacts
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.entity.PaymentCardInfo
import ru.pelnorel.android.app.entity.PaymentMethodObject
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.entity.Rate
import ru.pelnorel.android.app.entity.toPaymentMethodInfo
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneFormatter
import ru.pelnorel.android.app.extensions.parseRegion

/**
 * Acts as a repository for the purchase flow.
 */
@AppScope
class BuyFlowRepository @Inject constructor(
    private val pelnoRelBuyFlowApi: ProductApi,
    private val payUApi: TokenApi,
    private val publicKeyApi: PublicKeyApi,
    private val authInteractor: SessionInteractor,
    private val userInteractor: UserInteractor,
    private val phoneFormatter: PhoneFormatter,
    private val payUConverter: ProductConverter,
    private val publicKeyManager: PublicKeyStorage,
    private val featureProvider: RegionInteractor
) {

    /**
     * Last policy response kept between calls. It is replaced by submitPayment, by confirmPayment
     * and by an authentication redirect, and it is read for the policy ID and for the JSON body
     * that holds the payment ID.
     */
    private var paymentState: PaymentPolicyData? = null
    /**
     * Fallback payment ID set by callers. submitPayment uses it only when the parsed ID is null,
     * while submitPaymentDetails and requestPolicyPayment also use it when the parsed ID is blank.
     */
    var paymentId: String? = null

    /**
     * Updated by issuePolicy from getBodyAuthorizationId(), falling back to payUPaymentId.
     */
    private var savedPaymentId: String? = null

    /**
     * Gateway URL of the latest authentication request, set just before
     * CardAuthenticationException is thrown; it stays empty until then and nothing here resets it.
     */
    var redirectUrl: String = ""
        private set

    /**
     * Null until a policy response has been stored.
     */
    val paymentInfo: PaymentGatewayData?
        get() = paymentState?.paymentGatewayData

    val hasPaymentState: Boolean
        get() = paymentState != null

    /**
     * Fetches the public key for the flow and stores it in publicKeyManager before the card
     * request is sent. It then posts the card number, holder, expiry and CVV to the token API and
     * converts the reply with payUConverter. If the key call fails, the Single ends before any
     * card data is sent. paymentState is not touched.
     */
    fun tokenizeCard(cardInfo: CardInfo, flow: Int): Single<PaymentCardInfo> {
        return getPublicToken(flow).flatMap { key ->
            publicKeyManager.publicKey = key
            payUApi.createToken(
                PayURequest(
                    cardNumber = cardInfo.cardNumber,
                    holderName = cardInfo.holderName,
                    expirationDate = cardInfo.expirationDate,
                    cvv = cardInfo.cvv
                )
            ).map { item -> payUConverter.toProduct(item) }
        }
    }

    /**
     * Creates the policy. On success, it saves the policy ID and the payment gateway data
     * of the response for the following payment calls.
     *
     * @param contacts the contacts for the policy
     * @param persons the list of insured persons
     * @param program the selected program
     * @param isMultitrip whether to buy a multi-trip policy
     * @param countries the list of countries to insure
     * @param periodFrom the start date for the policy
     * @param periodTo the end date for the policy
     * @param promocode the promocode, if given
     */
    fun submitPayment(
        contacts: Contacts,
        persons: List<Person>,
        program: Rate?,
        isMultitrip: Boolean,
        countries: List<Country>,
        periodFrom: Date,
        periodTo: Date,
        promocode: String?,
        intercomId: String?,
        paymentId: String?,
        paymentMethod: PaymentMethodObject?,
        flow: Int
    ): Single<PaymentGatewayData> {
        // parsePaymentId returns null only when a stored body exists but is not valid JSON. In
        // that case the paymentId field is used, and if that is also null the call throws at once,
        // before any Single exists.
        var currentPaymentId = parsePaymentId()
        if (currentPaymentId == null) {
            currentPaymentId = this.paymentId
            if (currentPaymentId == null) {
                throw IllegalArgumentException("payment id is null")
            }
        }
        // With isPreliminary true, the paymentId argument goes out as paymentMethodId and both
        // payment ID fields stay null.
        val request = buildPaymentRequest(
            contacts, persons, program, isMultitrip, countries, periodFrom, periodTo, promocode,
            paymentMethodId = paymentId, paymentId = currentPaymentId, intercomId = intercomId,
            paymentMethod = paymentMethod, isPreliminary = true, flow = flow
        )
        // The stored account e-mail is used; the form's e-mail is used only when the stored one is
        // blank.
        val email = userInteractor.email.ifBlank { contacts.email }
        // The user is saved before the response is stored. If saving throws, the Single fails and
        // paymentState keeps its old value.
        return pelnoRelBuyFlowApi.createPolicy(request)
            .doOnSuccess { notifyUserOfPayment(email, contacts, it) }
            .doOnSuccess { storePaymentState(it) }
            .map { extractPaymentInfo(it) }
    }

    /** Reads the payment id from the JSON body of the stored payment gateway data. */
    private fun parsePaymentId(): String? {
        var json: JSONObject? = null
        val json1To = readPaymentId()

        // When there is no state or the body is empty, the method returns an empty string, not
        // null.
        if (json1To.isBlank()) {
            return ""
        }

        // A body that is not JSON is logged and leaves json null, so null is returned. For
        // example, a body {"id":"p1"} yields "p1", and a JSON body without an id yields the empty
        // string from optString.
        try {
            json = JSONObject(json1To)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json?.optString("id")
    }

    /**
     * A null argument is ignored, so the previous saved ID survives.
     */
    private fun setSavedPaymentId(paymentId: String?) {
        if (paymentId != null) {
            savedPaymentId = paymentId
        }
    }

    private fun readPaymentId() = paymentState?.paymentGatewayData?.body ?: ""

    /** Store the policy ID and payment gateway data of the response */
    private fun storePaymentState(data: PaymentPolicyData) {
        paymentState = data
    }

    /** Save the buyer's contact data to the user profile */
    private fun notifyUserOfPayment(email: String, contacts: Contacts, paymentPolicyData: PaymentPolicyData) {
        // Re-saves the current user under the chosen e-mail with the phone number and country code
        // from the form, keeping the existing user ID.
        userInteractor.saveUser(email, !userInteractor.isLoggedOut, contacts.phone.phoneNumber, contacts.phone.country.code, userInteractor.userId)
    }

    /** Extract the payment gateway details from the response */
    private fun extractPaymentInfo(paymentData: PaymentPolicyData) = paymentData.paymentGatewayData

    /**
     * Sends the full purchase form, linked to the stored policy ID when one exists. When
     * hasPaymentMethod is true the request is preliminary and carries no payment IDs. Otherwise
     * the resolved payment ID is sent in both payment ID fields.
     */
    fun submitPaymentDetails(
        contacts: Contacts,
        persons: List<Person>,
        program: Rate?,
        isMultitrip: Boolean,
        countries: List<Country>,
        periodFrom: Date,
        periodTo: Date,
        promocode: String?,
        paymentMethod: PaymentMethodObject?,
        intercomId: String?,
        hasPaymentMethod: Boolean,
        flow: Int
    ): Single<PaymentData> {
        // The ID parsed from the stored body is preferred; a null or blank result falls back to
        // the paymentId field, which may itself be null.
        val request = buildPaymentRequest(
            contacts, persons, program, isMultitrip, countries, periodFrom, periodTo, promocode,
            paymentMethodId = intercomId,
            paymentId = if (parsePaymentId().isNullOrBlank()) this.paymentId else parsePaymentId(),
            paymentMethod = paymentMethod, isPreliminary = hasPaymentMethod, flow = flow
        )
        val email = if (userInteractor.email.isBlank()) contacts.email else userInteractor.email
        // The user is saved before the authentication check runs, so the save happens even when a
        // redirect then fails the Single.
        return pelnoRelBuyFlowApi.createPurchase(request)
            .doOnSuccess { notifyUserOfToken(email, contacts, it) }
            .doOnSuccess { checkCardAuthResponse(it) }
            .map { passThroughPolicy(it) }
    }

    /**
     * Requests the prolongation price for a policy.
     *
     * @param id the ID of the policy in question
     * @param toDate the new end date for the policy
     * @param promocode optional promocode to redeem
     */
    fun fetchPolicyDetails(id: String, toDate: Date, promocode: String?)
            : Single<ProlongPriceResponse> = pelnoRelBuyFlowApi.createProlongation(GetProlongationPriceRequest(id, toDate, promocode))

    /**
     * Pays for a prolongation. paymentState must already be set, or the !! below throws at call
     * time. With a saved method only paymentMethodId is sent. Without one, the parsed or fallback
     * payment ID fills both payment ID fields and must not be blank.
     */
    fun requestPolicyPayment(
        policyId: String,
        paymentMethodId: String,
        periodTo: Date,
        promocode: String?,
        paymentMethod: PaymentMethodObject?,
        hasPaymentMethod: Boolean,
        flow: Int
    ): Single<PaymentData> {
        var paymentId1 = this.paymentId
        if (!hasPaymentMethod) {
            val paymentId2: String? = parsePaymentId()
            paymentId1 = if (paymentId2.isNullOrBlank()) {
                this.paymentId
            } else {
                parsePaymentId()
            }
            // Unlike submitPayment, a blank ID is rejected here as well as a null one.
            if (paymentId1.isNullOrBlank()) {
                throw IllegalArgumentException("payment id is null")
            }
        }

        // id is the policy passed in by the caller, while policyId comes from the stored response.
        return pelnoRelBuyFlowApi.updatePurchase(
            PatchProlongPolicyRequest(
                id = policyId,
                policyId = paymentState!!.policyId,
                to = periodTo,
                promo = promocode,
                paymentMethod = paymentMethod?.toPaymentMethodInfo(),
                flow = flow,
                paymentMethodId = if (hasPaymentMethod) paymentMethodId else null,
                payGlobalPaymentId = if (!hasPaymentMethod) paymentId1 else null,
                paymentId = if (!hasPaymentMethod) paymentId1 else null
            )
        ).doOnSuccess { checkPolicyAuth(it) }
            .map { passThroughPayment(it) }
    }


    /**
     * Applies a prolongation up to periodTo and stores the response as the new paymentState, which
     * later calls read for the policy ID and gateway body. ignoreElement drops the mapped value,
     * so callers only see completion or an error.
     */
    fun confirmPayment(
        id: String,
        periodTo: Date,
        promocode: String?,
        token: String?,
        flow: Int
    ): Completable = pelnoRelBuyFlowApi.updatePolicy(
        GetProlongationPriceRequest(
            id = id,
            toDate = periodTo,
            promo = promocode,
            flow = flow,
            paymentMethodId = token
        ))
        .doOnSuccess {
            paymentState = it
        }
        .map { extractConfirmedInfo(it) }.ignoreElement()


    /** Throws a [CardAuthenticationException] when the gateway asks for a card authentication at its url. */
    private fun checkPaymentAuth(id: String, paymentInfo: PaymentGatewayData?) {
        // A null gateway or a blank url means no authentication is needed, and the response passes
        // unchanged.
        if (paymentInfo != null && !paymentInfo.url.isBlank()) {
            // Only the url of the stored gateway data is replaced; if nothing was stored, the
            // response's gateway data is used instead. The policy ID becomes the response's. For
            // example, with a stored body {"id":"p1"}, parsePaymentId still returns p1 after the
            // redirect.
            paymentState =
                PaymentPolicyData(id, paymentState?.paymentGatewayData?.copy(url = paymentInfo.url)
                    ?: paymentInfo)

            this.redirectUrl = paymentInfo.url

            // This is thrown inside doOnSuccess, so the Single ends with this error while the
            // updated state and redirectUrl remain readable.
            throw CardAuthenticationException(paymentInfo.url)
        }
    }

    /**
     * Buys a policy in one step with a Google Pay token on flow 7. The request is not preliminary
     * and carries no payment ID, so paymentMethodId and both payment ID fields are null. After
     * success the form user is saved, then replaced by any authData in the response, and any
     * existingUser is passed to the session interactor.
     */
    fun completePayment(
        contacts: Contacts,
        persons: List<Person>,
        program: Rate?,
        isMultitrip: Boolean,
        countries: List<Country>,
        periodFrom: Date,
        periodTo: Date,
        promocode: String?,
        token: String,
        intercomId: String?,
        paymentMethod: PaymentMethodObject?
    ): Single<Policy> {
        val request = buildPaymentRequest(
            contacts, persons, program, isMultitrip, countries, periodFrom, periodTo, promocode,
            token = token, intercomId = intercomId, paymentMethod = paymentMethod, isPreliminary = false, flow = 7
        )
        val email = userInteractor.email.ifBlank { contacts.email }
        return pelnoRelBuyFlowApi.createPurchase(request)
            .doOnSuccess { notifyUserOfToken(email, contacts, it) }
            .doOnSuccess { applyFirstRedirectToken(it) }
            .doOnSuccess { applySecondRedirectToken(it) }
            .map { extractPolicyFromToken(it) }
    }


    /**
     * Performs the same save as notifyUserOfPayment, for responses of the purchase calls.
     */
    private fun notifyUserOfToken(email: String, contacts: Contacts, paymentGateway: PaymentData) {
        userInteractor.saveUser(email, !userInteractor.isLoggedOut, contacts.phone.phoneNumber, contacts.phone.country.code, userInteractor.userId)
    }

    private fun applyFirstRedirectToken(response: PaymentData) {
        response.authData?.let { setUser(it) }
    }

    private fun applySecondRedirectToken(response: PaymentData) {
        response.existingUser?.let { setExistingUser(it) }
    }

    private fun extractPolicyFromToken(response: PaymentData) = response.policy

    /**
     * Pays for a prolongation with a Google Pay token on flow 7. It sends no stored policy ID and
     * no payment IDs, and it leaves paymentState and the user unchanged.
     */
    fun payWithToken(
        policyId: String,
        token: String,
        periodTo: Date,
        promocode: String?,
        paymentMethod: PaymentMethodObject?
    )
            : Single<Policy> =
        pelnoRelBuyFlowApi.updatePurchase(
            PatchProlongPolicyRequest(id = policyId, policyId = null, to = periodTo,
                promo = promocode, googlePayToken = token, paymentMethod = paymentMethod?.toPaymentMethodInfo(), flow = 7,
                paymentMethodId = null, payGlobalPaymentId = null, paymentId = null)
        ).map {
            it.policy
        }

    fun selectPaymentMethod(paymentMethodId: String, intercomId: String?): Single<PaymentData> {
        // paymentState must be set, or this throws at call time. The same ID fills both payment
        // method fields of the request.
        val policyId = paymentState!!.policyId
        // Cards of the non-Russian regions go through flow 7, the others through flow 3 (the flow of the
        // cards saved before flows existed).
        return pelnoRelBuyFlowApi.checkPurchase(
            CheckPurchaseRequest(policyId, paymentMethodId, paymentMethodId, if (featureProvider.isNonRussianRegion()) 7 else 3, intercomId)
        )
    }

    /**
     * Makes the final payment and returns the issued policy. Only an unparsable body throws; with
     * no state, an empty ID is sent as is. The hooks save the token and user, the existing user
     * and the saved payment ID before the authentication check, so they all take effect even when
     * the Single then fails.
     */
    fun issuePolicy(
        paymentMethod: PaymentMethodObject?,
        intercomId: String?,
        flow: Int,
        visibleHint: Boolean
    ): Single<Policy>
    {
        var paymentId: String? = parsePaymentId()
        if (paymentId == null) {
            throw IllegalArgumentException("payment id is null")
        }

        // paymentSource stays null unless visibleHint is true.
        var hintRule: Int? = null
        if (visibleHint) {
            hintRule = 18
        }

        // Without a stored state, the policy ID is sent as an empty string rather than null.
        return pelnoRelBuyFlowApi.createPayment(
            PaymentRequest(
                paymentId = paymentId,
                policyId = paymentState?.policyId?.let { paymentState?.policyId } ?: "",
                intercomId = intercomId,
                paymentMethod = paymentMethod?.toPaymentMethodInfo(),
                paymentSource = hintRule,
                flow = flow
            )
        )
            .doOnSuccess { applyFirstRedirect(it) }
            .doOnSuccess { applySecondRedirect(it) }
            .doOnSuccess { applyPaymentParams(it) }
            .doOnSuccess { checkCardAuth(it) }
            .map { extractPolicy(it) }
    }

    /**
     * Builds the request shared by the policy and purchase calls; the policy ID is null until a
     * response is stored. isPreliminary decides which IDs are sent. For example, with m and p,
     * true gives paymentMethodId m and null payment IDs, while false gives null paymentMethodId
     * and p in both payment ID fields.
     */
    private fun buildPaymentRequest(
        contacts: Contacts,
        persons: List<Person>,
        program: Rate?,
        isMultitrip: Boolean,
        countries: List<Country>,
        from: Date,
        to: Date,
        promocode: String?,
        paymentMethodId: String? = null,
        paymentId: String? = null,
        token: String? = null,
        intercomId: String? = null,
        paymentMethod: PaymentMethodObject?,
        isPreliminary: Boolean,
        flow: Int
    ): PolicyRequest {
        // Every person needs a birthday; a null one throws NullPointerException while the request
        // is built, before any network call.
        val personRecords = persons.asSequence().map { PersonMapper.toPersonRecord(it) }.toList()
        // Only options whose isEnable is true are sent, by id; a null program yields an empty list
        // below.
        val enabledOptions = program?.additionalOptions
            ?.asSequence()
            ?.filter(FlagSelector::selectFlag)
            ?.map(TimestampSelector::selectTimestamp)
            ?.toList()
        // Country ids keep the order of the given list.
        val countryIds = countries.asSequence().map(NameSelector::selectName).toList()
        val phone = phoneFormatter.formatPhone(contacts.phone)
        return PolicyRequest(
            testMode = false,
            policyId = paymentState?.policyId,
            email = contacts.email,
            phone = phone,
            personDTOS = personRecords,
            mainProgramId = program?.programId,
            programOptions = enabledOptions ?: emptyList(),
            yearly = isMultitrip,
            countries = countryIds,
            periodFrom = from,
            periodTo = to,
            promo = promocode,
            phoneCountryCode = contacts.phone.country.code,
            googlePayToken = token,
            intercomId = intercomId,
            paymentMethod = paymentMethod?.toPaymentMethodInfo(),
            flow = flow,
            payGlobalPaymentId = if (isPreliminary == true) null else paymentId,
            paymentId = if (isPreliminary == true) null else paymentId,
            paymentMethodId = if (isPreliminary) paymentMethodId else null
        )
    }

    private object PersonMapper {
        fun toPersonRecord(person: Person) = PersonDto(person.name, person.surname, person.birthday!!)
    }

    private object NameSelector {
        fun selectName(country: Country) = country.id
    }

    private object TimestampSelector {
        fun selectTimestamp(additionalOption: AdditionalOption) = additionalOption.id
    }

    private object FlagSelector {
        fun selectFlag(additionalOption: AdditionalOption) = additionalOption.isEnable
    }

    private fun extractConfirmedInfo(paymentInfo: PaymentPolicyData) = paymentInfo.paymentGatewayData

    private fun extractPolicy(response: PaymentData) = response.policy

    private fun applyFirstRedirect(response: PaymentData) {
        response.authData?.let { setUser(it) }
    }

    private fun applySecondRedirect(response: PaymentData) {
        response.existingUser?.let { setExistingUser(it) }
    }

    private fun applyPaymentParams(response: PaymentData) {
        setSavedPaymentId(response.getBodyAuthorizationId() ?: response.payUPaymentId)
    }

    /**
     * Performs the same check as checkPolicyAuth and checkCardAuth.
     */
    private fun checkCardAuthResponse(response: PaymentData) {
        checkPaymentAuth(response.policy.id, response.paymentGatewayData)
    }

    private fun checkPolicyAuth(response: PaymentData) {
        checkPaymentAuth(response.policy.id, response.paymentGatewayData)
    }

    private fun checkCardAuth(response: PaymentData) {
        checkPaymentAuth(response.policy.id, response.paymentGatewayData)
    }


    /**
     * The response passes through unchanged once the hooks succeed.
     */
    private fun passThroughPayment(response: PaymentData) = response

    private fun passThroughPolicy(response: PaymentData) = response

    private fun setExistingUser(existingUser: ExistingUser) {
        authInteractor.saveUser(existingUser)
    }

    /**
     * Stores the access token, saves the returned profile and sets the region from the user's home
     * country. If a later step throws, the earlier steps remain in effect.
     */
    private fun setUser(data: AuthData) {
        authInteractor.saveToken(data.accessToken)
        userInteractor.saveUser(data.user.email, data.user.isPasswordSet, data.user.phone, data.user.phoneCountryCode, data.user.id)
        userInteractor.region = data.user.homeCountry.parseRegion()
    }

    /**
     * The flow goes out as a string under the key "flow"; only the key field of the reply is kept.
     */
    private fun getPublicToken(flow: Int): Single<String> =
        publicKeyApi.getPublicKey(mapOf("flow" to flow.toString())).map { response -> extractPublicKey(response) }

    private fun extractPublicKey(response: PublicKeyData) = response.key
}
