/*
 * Connects the app's user to the Intercom chat and opens the messenger. initializeChat stores the
 * chat credentials, initializes the SDK, fetches a push token and then calls loginChatUser, which
 * registers the user as identified or unidentified according to the auth token and stored user id.
 * The stored appId and apiKey are shared state: showMessenger re-initializes with them only after
 * initializeChat has set them. updateUserAttributes later pushes contact details to the already
 * registered user.
 */
package ru.pelnorel.android.app.domain.intercom

import android.content.Context
import com.google.i18n.phonenumbers.PhoneNumberUtil
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import io.intercom.android.sdk.identity.UserIdentity
import io.intercom.android.sdk.push.IntercomPushClient
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import javax.inject.Inject
import ru.pelnorel.android.app.TripApp
import ru.pelnorel.android.app.data.repository.AuthRepository
import ru.pelnorel.android.app.data.repository.LocaleRepository
import ru.pelnorel.android.app.domain.UserInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.entity.AppCredentials
import ru.pelnorel.android.app.entity.Contacts
import ru.pelnorel.android.app.ui.push.TokenProvider
import ru.pelnorel.android.crashlog.CrashLogger

class IntercomChatManager @Inject constructor(
    private val authRepository: AuthRepository,
    private val userInteractor: UserInteractor,
    private val policyInteractor: PolicyInteractor,
    private val intercomPushClient: IntercomPushClient,
    private val localeRepository: LocaleRepository,
    private val context: Context,
    private val phoneUtil: PhoneNumberUtil,
    private val notificationUtils: TokenProvider
) {

    /**
     * Empty until initializeChat runs; a null credential also leaves it empty, which makes
     * showMessenger skip re-initialization.
     */
    private var appId = ""
    private var apiKey = ""

    fun getAnonymousId(): String {
        // The id comes from the SDK's UserIdentity built with the injected context, not from
        // UserInteractor.
        return UserIdentity(context).anonymousId
    }

    /**
     * Read again through Intercom.client() on each access, so every call uses the current SDK
     * client.
     */
    private val intercom: Intercom
        get() = Intercom.client()

    private val policyNumbers: List<String>
        get() {
            // Evaluated only when read, which happens in initializeChat once the push token result
            // arrives, so it reflects the policies present at that moment.
            return policyInteractor.getSortedPoliciesBlocking().map { it.policyNumber }
        }

    private fun formatPhoneNumber(phone: String, region: String): String {
        // The region serves as the default region for numbers written without a country code.
        return try {
            phoneUtil.parse(phone, region)
                .let { phoneUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) }
        } catch (_: Exception) {
            // On any parse or format error the raw input is passed on unchanged.
            phone
        }
    }

    private fun sanitizePhone(phone: String): String {
        return phone.replace("[^+[1-9]\\d{1,14}$]".toRegex(), "")
    }

    /**
     * The first id kept wins: later calls are ignored once UserInteractor holds a non-blank id.
     */
    fun setUserId(userId: String) {
        if (userInteractor.userId.isBlank()) {
            userInteractor.setUserId(userId)
        }
    }

    fun initializeChat(chatCredential: AppCredentials): Single<Triple<String, String, String>> {
        appId = chatCredential.appId ?: ""
        apiKey = chatCredential.apiKey ?: ""


        // The SDK is initialized before the token fetch, and loginChatUser initializes it again
        // with the same values.
        Intercom.initialize(TripApp.application, apiKey, appId)

        return Single.create(SingleOnSubscribe<Triple<String, String, String>> { emitter ->
            notificationUtils.fetchToken({ fcmToken ->
                emitter.onSuccess(Triple(appId, apiKey, fcmToken))
            }) {
                // A token failure still succeeds, with an empty token, so chat login goes ahead
                // without push registration.
                emitter.onSuccess(Triple(appId, apiKey, ""))
            }
        })
            .doOnSuccess {
                // A throw here reaches the doOnError below and is logged before the error goes to
                // the subscriber.
                loginChatUser(it.first, it.second, it.third, policyNumbers)
            }
            .doOnError { CrashLogger.logException(it) }
    }

    private fun loginChatUser(
        appId: String,
        apiKey: String,
        fcmToken: String,
        componentsIds: List<String>
    ) {
        Intercom.initialize(TripApp.application, apiKey, appId)
        if (fcmToken.isNotEmpty()) {
            intercomPushClient.sendTokenToIntercom(TripApp.application, fcmToken)
        }
        // With an auth token the user is registered with policy context and phone. Without one, an
        // unidentified user is used unless a user id is already stored, in which case
        // loginIdentifiedUser registers it without those two attributes.
        if (authRepository.hasToken()) {
            val attributesBuilder = UserAttributes.Builder()
                .withCustomAttribute("Context", componentsIds.joinToString(", "))
            // The phone is set only when one is stored and is formatted before sanitizing.
            if (userInteractor.phone.isNotBlank()) {
                attributesBuilder.withPhone(
                    sanitizePhone(
                        formatPhoneNumber(
                            userInteractor.phone,
                            userInteractor.regionCode
                        )
                    )
                )
            }

            val attributes = attributesBuilder
                .withCustomAttribute("home_country", userInteractor.region.code)
                .withLanguageOverride(localeRepository.getCurrentLocale().language)
                .withName(userInteractor.email)
                .build()
            val registration = Registration.create().withUserAttributes(attributes)
                .withUserId(userInteractor.userId)
                .withEmail(userInteractor.email)
            intercom.registerIdentifiedUser(registration)
        } else if (userInteractor.userId.isBlank()) {
            intercom.registerUnidentifiedUser()
            val userAttributes = UserAttributes.Builder()
                .withCustomAttribute("home_country", userInteractor.region.code)
                .withName(userInteractor.email)
                .withLanguageOverride(localeRepository.getCurrentLocale().language)
                .build()
            intercom.updateUser(userAttributes)
        } else {
            loginIdentifiedUser()
        }
    }


    fun updateUserAttributes(contacts: Contacts) {
        // The email is sent as email only for users with an auth token. The name is always the
        // email.
        val attributesBuilder = if (authRepository.hasToken()) {
            UserAttributes.Builder()
                .withEmail(contacts.email)
        } else {
            UserAttributes.Builder()
        }

        val attr = attributesBuilder
            .withName(contacts.email)
            .withPhone(sanitizePhone(contacts.phone.phoneNumber))
            .withCustomAttribute("home_country", userInteractor.region.code)
            .withLanguageOverride(localeRepository.getCurrentLocale().language)

        val userAttributes = attr
            .build()
        intercom.updateUser(userAttributes)
    }

    private fun loginIdentifiedUser() {
        val userAttributes = UserAttributes.Builder()
            .withCustomAttribute("home_country", userInteractor.region.code)
            .withName(userInteractor.email)
            .withLanguageOverride(localeRepository.getCurrentLocale().language)
            .build()
        val registration = Registration.create()
            .withUserId(userInteractor.userId)
            .withEmail(userInteractor.email)
            .withUserAttributes(userAttributes)
        intercom.registerIdentifiedUser(registration)
    }

    fun showMessenger() {
        // Before initializeChat both are blank, so the messenger opens on the SDK state that
        // already exists.
        if (appId.isNotBlank() && apiKey.isNotBlank()) {
            Intercom.initialize(TripApp.application, apiKey, appId)
        }
        intercom.displayMessenger()
    }

    companion object
}
