/*
 * Exposes the stored user's data, region and settings from UserRepository as properties, and wraps
 * account, password and region calls as Rx Completables. saveUser is the common endpoint:
 * setPassword, changePassword and loadUserInfo all finish there. It writes through the repository,
 * passes the user id to analytics and pushes values onto the two subjects behind authState and
 * emailStream. detectRegion reads the subscription-type list and writes region, region code and
 * the notifications flag into the repository. personalData later builds a Contacts value from
 * those stored values.
 */
package ru.pelnorel.android.app.domain

import ru.pelnorel.android.app.di.app.AppScope
import android.util.Log
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.stripe.android.core.model.getCountryCode
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import javax.inject.Inject
import ru.pelnorel.android.app.data.request.UserSettingsRequest
import ru.pelnorel.android.app.data.model.UserSettingsResponse
import ru.pelnorel.android.app.data.repository.CredentialsRepository
import ru.pelnorel.android.app.data.repository.Region
import ru.pelnorel.android.app.data.repository.UserRepository
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.entity.Contacts
import ru.pelnorel.android.app.entity.PhoneCountry
import ru.pelnorel.android.app.entity.Phone
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneFormatter
import ru.pelnorel.android.app.extensions.getCallingCode
import ru.pelnorel.android.app.extensions.parseRegion

/**
 * Scoped to AppScope, so every holder in that component shares one instance and therefore the same
 * two subjects.
 */
@AppScope
class UserInteractor @Inject constructor(
    private val userRepository: UserRepository,
    private val settingsRepository: CredentialsRepository,
    private val analyticsInteractor: AnalyticsInteractor,
    private val phoneFormatter: PhoneFormatter,
    private val phoneNumberUtil: PhoneNumberUtil
) {

    /**
     * Emits the isPasswordSet flag given to saveUser; a PublishSubject replays nothing, so a
     * subscriber only sees values emitted after it subscribed.
     */
    private val authenticatedSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Emits each email given to saveUser, with the same no-replay behaviour as
     * authenticatedSubject.
     */
    private val emailSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Read from the repository on every access; nothing is cached in this class.
     */
    val phone: String
        get() = userRepository.getRefreshToken()

    /**
     * The setter writes straight through to the repository, so the assignments in detectRegion are
     * persisted there.
     */
    var region: Region
        get() = userRepository.getRegion()
        set(value) {
            userRepository.setRegion(value)
        }

    val countryCode: String
        get() = userRepository.getRegionCode()

    /**
     * Recomputed on every read. A blank code gives an empty number with the RU default country;
     * see buildCountryInfo.
     */
    val personalData: Contacts
        get() = Contacts(email, buildCountryInfo(phone, if (region == Region.UNKNOWN) countryCode else regionCode))

    /**
     * Typed as Observable so callers can subscribe but cannot call onNext.
     */
    val authState: Observable<Boolean>
        get() = authenticatedSubject

    val emailStream: Observable<String>
        get() = emailSubject

    val email: String
        get() = userRepository.getAccessToken()

    val userId: String
        get() = userRepository.getUserName()

    val regionCode: String
        get() = userRepository.getRegionCode()

    val isLoggedOut: Boolean
        get() = !userRepository.isLoggedIn()

    /**
     * Clears the repository session, then passes null to trackScreen, which sets the analytics
     * user id to null.
     */
    fun logout() {
        userRepository.logout()
        analyticsInteractor.trackScreen(null)
    }

    /**
     * The repository write comes before analytics and both subject emissions. authState then emits
     * isPasswordSet and emailStream emits email.
     */
    fun saveUser(email: String, isPasswordSet: Boolean, phone: String, countryCode: String?, userId: String) {
        userRepository.saveUserInfo(email, isPasswordSet, phone, countryCode, userId)
        analyticsInteractor.trackScreen(userId)
        authenticatedSubject.onNext(isPasswordSet)
        emailSubject.onNext(email)
    }

    fun setUserId(userId: String) {
        userRepository.setUserId(userId)
    }

    fun resetPassword(email: String): Completable {
        return settingsRepository.requestPasswordReset(email)
    }

    /**
     * On completion, re-saves the currently stored email, phone, regionCode and user name with
     * isPasswordSet true, so authState emits true. On error, nothing is saved.
     */
    fun setPassword(password: String): Completable {
        return userRepository.setPassword(password)
            .doOnComplete {
                saveUser(email, true, phone, regionCode, userRepository.getUserName())
            }
    }

    /**
     * Same completion step as setPassword, but the request goes through CredentialsRepository.
     */
    fun changePassword(oldPassword: String, newPassword: String): Completable {
        return settingsRepository.changePassword(oldPassword, newPassword)
            .doOnComplete {
                saveUser(email, true, phone, regionCode, userRepository.getUserName())
            }
    }

    /**
     * Each read starts a separate fetchUserSettings on the io scheduler, with errors only logged
     * at debug level. It returns getSubscriptionTypes at once, without waiting for that fetch.
     */
    val policies: Flowable<UserSettingsResponse>
        get() {
            userRepository.fetchUserSettings()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe({ -> }) { e-> Log.d("UserInteractor", e.localizedMessage, e) }
            return userRepository.getSubscriptionTypes()
        }

    /**
     * Defaults are read from the repository at call time. For example,
     * updateSubscription(pushEnabled = false) resends the stored email flag and subscription type
     * id unchanged.
     */
    fun updateSubscription(pushEnabled: Boolean = userRepository.isNotificationsEnabled(),
                           emailEnabled: Boolean = userRepository.isSubscribed(),
                           subscriptionType: String = userRepository.getSubscriptionTypeId()): Completable {
        return userRepository.changeUserSettings(UserSettingsRequest(pushEnabled, emailEnabled, subscriptionType))
    }

    val subscriptionType: String
        get() = userRepository.getSubscriptionTypeId()

    fun syncUserData(): Completable {
        return userRepository.registerPushToken()
    }

    fun hasPolicy(): Boolean {
        return userRepository.isFirstLaunch()
    }

    fun detectRegion(): Completable {
        // The branch is chosen by whether a region was stored at call time; either way the list is
        // fetched and the results are stored.
        val detect = if (!userRepository.hasRegion()) {
            // This path fetches the list twice. The flatMap fetch runs after region and region
            // code are stored, and its foreign flag sets notifications.
            userRepository.getSubscriptionTypeList()
                    .doOnSuccess { geoData ->
                        if (!userRepository.hasRegion()) {
                            // Russia is chosen whenever the default locale's country code equals
                            // Region.RUSSIA.code. Otherwise homeCountry is parsed.
                            if (Locale.getDefault().getCountryCode().value == Region.RUSSIA.code) {
                                region = Region.RUSSIA
                            } else {
                                region = geoData.homeCountry.parseRegion()
                            }
                        }
                        // A null phoneCountryCode is stored as an empty string rather than null.
                        userRepository.setRegionCode(geoData.phoneCountryCode ?: "")
                    }
                    .flatMap { userRepository.getSubscriptionTypeList() }
                    .doOnSuccess { userRepository.setNotificationsEnabled(it.foreign) }
        } else {
            // A region is already stored, so one fetch sets both the notifications flag and the
            // region code.
            userRepository.getSubscriptionTypeList()
                    .doOnSuccess { userRepository.setNotificationsEnabled(it.foreign) }
                    .doOnSuccess {
                        // Only reassigns region if it has disappeared since the branch was chosen.
                        if (!userRepository.hasRegion()) {
                            region = it.homeCountry.parseRegion()
                        }
                        userRepository.setRegionCode(it.phoneCountryCode ?: "")
                    }
        }
        // The caller sees only completion or error; the fetched data is used solely for these side
        // effects.
        return detect.ignoreElement()
    }

    /**
     * On success, the fetched user goes through saveUser, so the repository, analytics and both
     * subjects update. On error, it propagates and nothing is saved.
     */
    fun loadUserInfo(): Completable {
        return userRepository.fetchUserInfo()
            .doOnSuccess { saveUser(it.email, it.isPasswordSet, it.phone, it.phoneCountryCode, it.id) }
            .ignoreElement()
    }


    /**
     * Fallback when no country code is known. The display name comes from a country-only Locale
     * and is rendered in the default locale's language.
     */
    private fun buildDefaultCountry(): PhoneCountry {
        val countryCode = "RU"
        return PhoneCountry(countryCode, phoneNumberUtil.getCallingCode(countryCode),
            Locale("", countryCode).displayName)
    }

    /**
     * A blank code, empty or whitespace, returns an empty number with the RU default, discarding
     * any stored phone.
     */
    private fun buildCountryInfo(phone: String, code: String): Phone {
        if (code.isBlank()) {
            return Phone("", buildDefaultCountry())
        } else {
            // The result of formatNumber becomes the number part of Phone, paired with the same
            // code's calling code and display name.
            val phoneWithoutCode = phoneFormatter.formatNumber(code, phone)

            return Phone(phoneWithoutCode, PhoneCountry(code,
                phoneNumberUtil.getCallingCode(code),
                Locale("", code).displayName))
        }
    }
}
