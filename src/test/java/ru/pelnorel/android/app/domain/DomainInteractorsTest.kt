package ru.pelnorel.android.app.domain

import androidx.room.Room
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.pelnorel.android.app.R
import com.google.i18n.phonenumbers.PhoneNumberUtil
import io.branch.referral.Branch
import ru.pelnorel.android.analytics.AnalyticsKeys
import ru.pelnorel.android.analytics.FirebaseAnalyticsTracker
import ru.pelnorel.android.app.data.api.AccountApi
import ru.pelnorel.android.app.data.api.AnalyticsApi
import ru.pelnorel.android.app.data.api.ContentApi
import ru.pelnorel.android.app.data.api.PoliciesApi
import ru.pelnorel.android.app.data.api.ProductApi
import ru.pelnorel.android.app.data.api.TravellerApi
import ru.pelnorel.android.app.data.exception.ValidationException
import ru.pelnorel.android.app.data.factory.ContactConverter
import ru.pelnorel.android.app.data.network.interceptor.AuthInterceptor
import ru.pelnorel.android.app.data.network.interceptor.ErrorInterceptor
import ru.pelnorel.android.app.data.repository.AnalyticsRepository
import ru.pelnorel.android.app.data.repository.AuthRepository
import ru.pelnorel.android.app.data.repository.AuthRepository2
import ru.pelnorel.android.app.data.repository.CredentialsRepository
import ru.pelnorel.android.app.data.repository.GooglePayChecker
import ru.pelnorel.android.app.data.repository.InsuranceRepository
import ru.pelnorel.android.app.data.repository.LocaleRepository
import ru.pelnorel.android.app.data.repository.PaymentMethodRepository
import ru.pelnorel.android.app.data.repository.PolicyRepository2
import ru.pelnorel.android.app.data.repository.TravellersRepository
import ru.pelnorel.android.app.data.repository.UserRepository
import ru.pelnorel.android.app.data.system.AuthStorage
import ru.pelnorel.android.app.data.system.BranchTracker
import ru.pelnorel.android.app.data.system.InsuranceCacheManager
import ru.pelnorel.android.app.data.system.LocaleManager
import ru.pelnorel.android.app.data.system.PolicyStorage
import ru.pelnorel.android.app.data.system.RegionPreferenceStorage
import ru.pelnorel.android.app.data.system.UserStorage
import ru.pelnorel.android.app.data.system.UtmStorage
import ru.pelnorel.android.app.data.system.converter.ContactMapper
import ru.pelnorel.android.app.data.system.converter.DatedItemMapper
import ru.pelnorel.android.app.data.system.converter.PaymentGateway
import ru.pelnorel.android.app.data.system.converter.PolicyMapper
import ru.pelnorel.android.app.data.system.database.PaymentMethodDatabase
import ru.pelnorel.android.app.data.system.database.PersonDatabase
import ru.pelnorel.android.app.data.system.database.SubscriptionTypeDatabase
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor
import ru.pelnorel.android.app.domain.analytics.UtmInteractor
import ru.pelnorel.android.app.domain.auth.LoginInteractor
import ru.pelnorel.android.app.domain.locale.LocaleInteractor
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor
import ru.pelnorel.android.app.domain.order.PolicyInteractor
import ru.pelnorel.android.app.domain.payment2.PaymentMethodInteractor
import ru.pelnorel.android.app.domain.purchase.SessionInteractor
import ru.pelnorel.android.app.domain.settings.TravellersInteractor
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneFormatter
import ru.pelnorel.android.app.ui.push.TokenProvider
import ru.pelnorel.android.app.data.factory.ListItemConverter
import ru.pelnorel.android.app.data.json.AgeGroupPluralDeserializer
import ru.pelnorel.android.app.data.repository.AgeGroupRepository
import ru.pelnorel.android.app.data.repository.PolicyRepository
import ru.pelnorel.android.app.data.system.RateOptionsStorage
import ru.pelnorel.android.app.data.system.StringResolver
import ru.pelnorel.android.app.data.system.converter.AgeGroupConverter
import ru.pelnorel.android.app.data.system.converter.CountrySectionConverter
import ru.pelnorel.android.app.data.system.database.AgeGroupDatabase
import ru.pelnorel.android.app.data.system.database.CountrySectionDatabase
import ru.pelnorel.android.app.data.system.database.PolicyDatabase
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor
import ru.pelnorel.android.app.entity.AgeGroupPlural
import ru.pelnorel.android.stub.ApiServer

/** Interactors as the app builds them, against the stand-in back end under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class DomainInteractorsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = ApiServer().start()
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        .registerTypeAdapter(AgeGroupPlural::class.java, AgeGroupPluralDeserializer()).create()
    private val authStorage = AuthStorage(context)
    private val auth = AuthRepository(authStorage)
    private val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor(auth)).addInterceptor(ErrorInterceptor(gson, authStorage)).build()
    private val retrofit = Retrofit.Builder().baseUrl(server.url()).client(client)
        .addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()

    @After
    fun stop() = server.shutdown()

    private fun <T : androidx.room.RoomDatabase> memoryDb(type: Class<T>): T =
        Room.inMemoryDatabaseBuilder(context, type).allowMainThreadQueries().build()

    @Test
    fun credentialsNeedAnAddressAndSixCharactersWithoutSpaces() {
        val validator = CredentialsValidator(StringResolver(context))
        assertEquals("", validator.validateEmail("anna@mail.example"))
        assertEquals(context.getString(R.string.credentials_error_email), validator.validateEmail("anna@"))
        assertFalse(validator.isEmailValid("anna mail.example"))
        assertTrue(validator.isValid("secret1"))
        assertFalse(validator.isValid("short"))
        assertFalse(validator.isValid("has space"))
    }

    private val ageGroups = AgeGroupRepository(retrofit.create(ProductApi::class.java), memoryDb(AgeGroupDatabase::class.java),
        AgeGroupConverter(), ListItemConverter())
    private val drafts = PolicyRepository(memoryDb(PolicyDatabase::class.java), memoryDb(CountrySectionDatabase::class.java),
        CountrySectionConverter(), ageGroups, RateOptionsStorage(context), Gson())

    @Test
    fun loginOpensASessionThatClearingEndsAndAWrongPasswordOpensNone() {
        server.register("anna@example.org", "secret1")
        Branch.getAutoInstance(context, "key_test_domain")
        val accountApi = retrofit.create(AccountApi::class.java)
        val analytics = AnalyticsInteractor(AnalyticsRepository(FirebaseAnalyticsTracker(context), retrofit.create(AnalyticsApi::class.java)),
            AnalyticsKeys(), DateRangeFormatter(), UtmInteractor(UtmStorage(context)), BranchTracker(context))
        val noPush = object : TokenProvider() {
            override fun fetchToken(updateToken: (String) -> Unit, showError: (Throwable) -> Unit) = showError(IllegalStateException("no push"))
        }
        val userRepository = UserRepository(UserStorage(context), accountApi, memoryDb(SubscriptionTypeDatabase::class.java), ContactMapper(),
            RegionPreferenceStorage(context), noPush)
        val phoneUtil = PhoneNumberUtil.getInstance()
        val user = UserInteractor(userRepository, CredentialsRepository(accountApi), analytics, PhoneFormatter(phoneUtil), phoneUtil)
        val travellers = TravellersInteractor(TravellersRepository(retrofit.create(TravellerApi::class.java), memoryDb(PersonDatabase::class.java),
            DatedItemMapper(DateRangeFormatter())))
        val cards = PaymentMethodRepository(accountApi, memoryDb(PaymentMethodDatabase::class.java), PaymentGateway())
        val policies = PolicyInteractor(PolicyRepository2(PolicyMapper(), memoryDb(PolicyDatabase::class.java), retrofit.create(PoliciesApi::class.java),
            PolicyStorage(context), context), travellers, cards, userRepository, analytics,
            InsuranceRepository(retrofit.create(ContentApi::class.java), ContactConverter(), InsuranceCacheManager(context)))
        val region = RegionInteractor(user, LocaleInteractor(LocaleRepository(LocaleManager(context))))
        val session = SessionInteractor(auth, AuthRepository2(accountApi), user, policies, travellers,
            PaymentMethodInteractor(cards, region, GooglePayChecker(context), auth),
            IncompletePolicyInteractor(drafts, AgeGroupInteractor(ageGroups, drafts)))
        val login = LoginInteractor(AuthRepository2(accountApi), session, user, policies)

        login.login("anna@example.org", "wrong").test().await().assertError(ValidationException::class.java)
        assertFalse(session.isLoggedIn())
        login.login("anna@example.org", "secret1").blockingAwait()
        assertTrue(session.isLoggedIn())
        assertEquals("anna@example.org", user.email)
        session.clearAllData()
        assertFalse(session.isLoggedIn())
        assertEquals("", user.email)
    }

    @Test
    fun aBirthdayFallsInTheAgeGroupWhoseBoundsHoldTheFullYears() {
        val interactor = AgeGroupInteractor(ageGroups, drafts)
        val year = 31557600000L
        // The server's groups: children 0-17, adults 18-64, seniors 65-100.
        assertEquals(1L, interactor.getAgeGroupIdForBirthday(Date(System.currentTimeMillis() - 18 * year + 86400000L)).blockingGet())
        assertEquals(2L, interactor.getAgeGroupIdForBirthday(Date(System.currentTimeMillis() - 18 * year - 86400000L)).blockingGet())
        assertEquals(3L, interactor.getAgeGroupIdForBirthday(Date(System.currentTimeMillis() - 70 * year)).blockingGet())
        assertEquals(100, interactor.getMaxAgeGroupId().blockingGet())
        assertEquals(mapOf(1L to 0, 2L to 2, 3L to 0),
            interactor.getAgeGroupsForSelection(mapOf(2L to 2)).blockingFirst().associate { it.id to it.defaultCount })
    }
}
