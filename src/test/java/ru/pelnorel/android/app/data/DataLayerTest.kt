/*
 * Exercises the data layer's repositories against ApiServer, over an OkHttp client and a Retrofit
 * instance that the fields set up with the app's interceptors, Gson date format and RxJava2
 * adapter. JUnit builds a new instance for every test, so each test gets its own started server,
 * the account registered in the Before step, and fresh in-memory Room databases from memoryDb.
 * Tests drive a repository with blocking calls, then often shut the server down to show that later
 * reads come from Room or a local cache. The After step clears FileProvider's static root cache
 * and stops the server.
 */
package ru.pelnorel.android.app.data

import androidx.room.Room
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.pelnorel.android.app.data.api.AccountApi
import ru.pelnorel.android.app.data.api.PoliciesApi
import ru.pelnorel.android.app.data.api.ProductApi
import ru.pelnorel.android.app.data.exception.PaymentException
import ru.pelnorel.android.app.data.exception.ValidationException
import ru.pelnorel.android.app.data.json.AgeGroupPluralDeserializer
import ru.pelnorel.android.app.data.network.interceptor.AuthInterceptor
import ru.pelnorel.android.app.data.network.interceptor.CountryCodeInterceptor
import ru.pelnorel.android.app.data.network.interceptor.ErrorInterceptor
import ru.pelnorel.android.app.data.network.interceptor.LocaleInterceptor
import ru.pelnorel.android.app.data.repository.AgeGroupRepository
import ru.pelnorel.android.app.data.repository.AuthRepository
import ru.pelnorel.android.app.data.repository.LoginRepository
import ru.pelnorel.android.app.data.repository.CountryRepository
import ru.pelnorel.android.app.data.repository.LocaleRepository
import ru.pelnorel.android.app.data.repository.PaymentMethodRepository
import ru.pelnorel.android.app.data.repository.StoredPolicyRepository
import ru.pelnorel.android.app.data.request.CheckPurchaseRequest
import ru.pelnorel.android.app.data.factory.ListItemConverter
import ru.pelnorel.android.app.data.system.AuthStorage
import ru.pelnorel.android.app.data.system.LocaleManager
import ru.pelnorel.android.app.data.system.PolicyStorage
import ru.pelnorel.android.app.data.system.RegionPreferenceStorage
import ru.pelnorel.android.app.data.system.converter.AgeGroupConverter
import ru.pelnorel.android.app.data.system.converter.CountrySectionConverter
import ru.pelnorel.android.app.data.system.converter.PaymentGateway
import ru.pelnorel.android.app.data.system.converter.PolicyMapper
import ru.pelnorel.android.app.data.system.database.AgeGroupDatabase
import ru.pelnorel.android.app.data.system.database.CountrySectionDatabase
import ru.pelnorel.android.app.data.system.database.PaymentMethodDatabase
import ru.pelnorel.android.app.data.system.database.PolicyDatabase
import ru.pelnorel.android.app.entity.AgeGroupPlural
import ru.pelnorel.android.stub.ApiServer
import com.google.gson.JsonObject
import ru.pelnorel.android.app.data.api.dto.PersonDto
import ru.pelnorel.android.app.data.request.PolicyRequest
import java.text.SimpleDateFormat
import java.util.Locale
import java.io.File
import android.text.style.ClickableSpan
import android.view.View
import ru.pelnorel.android.app.data.api.ContentApi
import ru.pelnorel.android.app.data.factory.ContactConverter
import ru.pelnorel.android.app.data.repository.InsuranceRepository
import ru.pelnorel.android.app.data.system.AgreementLinksBuilder
import ru.pelnorel.android.app.data.system.InsuranceCacheManager
import ru.pelnorel.android.app.data.system.UtmStorage
import ru.pelnorel.android.app.entity.ContactType
import java.util.Date
import retrofit2.HttpException
import ru.pelnorel.android.app.data.request.RateRequest

/** The data layer against the stand-in back end, wired as the app's NetworkModule wires it. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Started while the test instance is built, so url() is ready before Retrofit is created
     * below; it is stopped in stop().
     */
    private val server = ApiServer().start()
    private val authStorage = AuthStorage(context)
    /**
     * AuthInterceptor is built on this repository and ErrorInterceptor on the same AuthStorage, so
     * both share the session that the tests set and clear.
     */
    private val auth = AuthRepository(authStorage)
    /**
     * Dates are parsed in the form yyyy-MM-dd'T'HH:mm:ss, as in the card's CardExpirationDate
     * "2030-01-31T00:00:00" below; AgeGroupPlural gets its own deserializer for the plural forms
     * checked in the catalogue test.
     */
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        .registerTypeAdapter(AgeGroupPlural::class.java, AgeGroupPluralDeserializer()).create()
    /**
     * OkHttp runs application interceptors in the order they are added: auth first, then error
     * mapping, then country code, then locale.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor(auth))
        .addInterceptor(ErrorInterceptor(gson, authStorage))
        .addInterceptor(CountryCodeInterceptor(RegionPreferenceStorage(context)))
        .addInterceptor(LocaleInterceptor(LocaleRepository(LocaleManager(context))))
        .build()
    /**
     * Gson converts the bodies and the RxJava2 adapter lets the API interfaces return Rx types,
     * which the tests block on or subscribe to with test().
     */
    private val retrofit = Retrofit.Builder().baseUrl(server.url()).client(client)
        .addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
    private val accountApi = retrofit.create(AccountApi::class.java)
    private val productApi = retrofit.create(ProductApi::class.java)
    private val login = LoginRepository(accountApi)

    @Before
    fun register() {
        // Each test starts with this account on the server; tests that need a session still have
        // to log in themselves.
        server.register("anna@example.org", "secret1")
    }

    @After
    fun stop() {
        // FileProvider keeps its roots per process; Robolectric gives each test new directories.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        server.shutdown()
    }

    /**
     * Each call builds a new in-memory database that lives only for the test;
     * allowMainThreadQueries is needed because the tests run Room queries on the test thread
     * through blocking calls.
     */
    private fun <T : RoomDb> memoryDb(type: Class<T>): T = Room.inMemoryDatabaseBuilder(context, type).allowMainThreadQueries().build()

    @Test
    fun loginStoresTheTokenThatLaterCallsCarryAndA401ClearsIt() {
        // The access token from the login response is stored in the repository that
        // AuthInterceptor is built on, so that the policy requests which follow can carry it.
        auth.setToken(login.login("anna@example.org", "secret1").blockingGet().accessToken)
        val db = memoryDb(PolicyDatabase::class.java)
        val policies = StoredPolicyRepository(PolicyMapper(), db, retrofit.create(PoliciesApi::class.java), PolicyStorage(context), context)
        // A newly registered account has no policies, so the fetch yields an empty list rather
        // than an error.
        assertEquals(emptyList<Any>(), policies.fetchPolicies().blockingGet())

        login.logout().blockingAwait()
        // Once the session has ended, the same fetch fails, and afterwards the repository reports
        // that it holds no token.
        assertTrue(runCatching { policies.fetchPolicies().blockingGet() }.isFailure)
        assertEquals(false, auth.hasToken())
    }

    @Test
    fun serverErrorCodesBecomeTheAppsExceptions() {
        // A wrong password comes back from the server as an error that ends up as
        // ValidationException.
        login.login("anna@example.org", "wrong").test().await().assertError(ValidationException::class.java)
        // The server has not been told that purchases are paid, so the purchase check fails as
        // PaymentException.
        productApi.checkPurchase(CheckPurchaseRequest("p1", "pay-1", null, 3, null)).test().await().assertError(PaymentException::class.java)
        // A 400 with a code the app has no exception for reaches the caller as it came.
        productApi.getPrograms(RateRequest(listOf(2), listOf("XX"), false, Date(), Date(), null, null)).test().await()
            .assertError { it is HttpException && it.code() == 400 && it.response()!!.errorBody()!!.string().contains("badRequest") }
    }

    @Test
    fun catalogueIsFetchedOnceAndThenServedFromRoom() {
        val ageGroups = AgeGroupRepository(productApi, memoryDb(AgeGroupDatabase::class.java), AgeGroupConverter(), ListItemConverter())
        // The first emission is taken: sortedId runs 0, 1, 2 over the server's groups, and the
        // middle group carries its FEW plural form.
        val groups = ageGroups.loadAgeGroups().blockingFirst()
        assertEquals(listOf(0, 1, 2), groups.map { it.sortedId })
        assertEquals("adults", groups[1].plural[AgeGroupPlural.FEW])

        val countries = CountryRepository(productApi, memoryDb(CountrySectionDatabase::class.java), CountrySectionConverter())
        val sections = countries.getCountries().blockingFirst()
        assertEquals(listOf("Europe", "Asia", "America"), sections.map { it.title })
        // With the server gone, the equal second result can only come from the sections that the
        // first call saved in Room.
        server.shutdown()
        assertEquals(sections, countries.getCountries().blockingFirst())
    }

    @Test
    fun aPaidPurchaseSignsTheBuyerInAndItsPolicyIsKeptInRoom() {
        // Marks purchases as paid on the server, so createPurchase answers with auth data and the
        // buyer's policy exists.
        server.paid = true
        // Locale.US keeps parsing independent of the default locale.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val request = PolicyRequest(false, null, "new@example.org", "9001234567", listOf(PersonDto("Ivan", "Petrov", day.parse("1990-05-01")!!)),
            12, emptyList(), false, listOf("DE"), day.parse("2030-07-01")!!, day.parse("2030-07-10")!!, null, "RU", null, null, null, 3, "pay-1", null, null)
        // The purchase response carries auth data for the buyer's new account; storing its token
        // signs the buyer in without a login call.
        auth.setToken(productApi.createPurchase(request).blockingGet().authData!!.accessToken)

        val policies = StoredPolicyRepository(PolicyMapper(), memoryDb(PolicyDatabase::class.java), retrofit.create(PoliciesApi::class.java), PolicyStorage(context), context)
        val fetched = policies.fetchPolicies().blockingGet()
        // Writes the fetched policies into Room, and observePolicies reads them back, so the
        // asserts check the round trip through PolicyMapper.
        policies.replacePolicies(fetched)
        val stored = policies.observePolicies().blockingFirst().single()
        // The trip dates sent in the request, 1 to 10 July 2030, come back unchanged through the
        // server, the mapper and Room.
        assertEquals(listOf(day.parse("2030-07-01"), day.parse("2030-07-10")), listOf(stored.from, stored.to))
        assertEquals(fetched.single().policyNumber, policies.getPolicy(stored.policyNumber).blockingGet().policyNumber)
        assertEquals("Ivan", stored.travellers.single().name)

        // The PDF is fetched for the stored id and number, written to externalCacheDir and exposed
        // through FileProvider under the policy_pdf path of the app's provider authority.
        val pdf = policies.getPolicyPdfUri(stored.id, stored.policyNumber, true).blockingGet()
        assertEquals("content://ru.pelnorel.android.app.provider/policy_pdf/Policy_${stored.policyNumber}.pdf", pdf.toString())
        // %PDF is the header that PDF files begin with, so this shows the written file holds PDF
        // bytes.
        assertTrue(File(context.externalCacheDir, "Policy_${stored.policyNumber}.pdf").readText().startsWith("%PDF"))
    }

    @Test
    fun insuranceContentIsCachedForOfflineUse() {
        val insurance = InsuranceRepository(retrofit.create(ContentApi::class.java), ContactConverter(), InsuranceCacheManager(context))
        // Before updateInsuranceData has run, the contacts are already available, and the last one
        // is the email contact.
        assertEquals(ContactType.EMAIL, insurance.getContacts().last().type)
        assertEquals("help@insurer.example", insurance.getContacts().last().title)

        // Downloads the insurance content and stores it through InsuranceCacheManager.
        insurance.updateInsuranceData().blockingAwait()
        // After the shutdown, the contacts and the consultation text can only come from that
        // cache.
        server.shutdown()
        assertEquals(listOf(ContactType.PHONE, ContactType.ONLINE_CALL), insurance.getContacts().first().contacts!!.map { it.type })
        assertEquals("Consult a doctor", insurance.getConsultationInsurance().blockingGet().title)
        var opened = ""
        // The lambda receives the URL of whichever link is clicked.
        val text = AgreementLinksBuilder(context).buildAgreementText { opened = it }
        // Index 1 is the second link in the text; the next asserts tie it to the privacy policy
        // document.
        text.getSpans(0, text.length, ClickableSpan::class.java)[1].onClick(View(context))
        assertTrue(text.toString(), text.toString().endsWith("terms of insurance and privacy policy"))
        assertTrue(opened.endsWith("/docs/Privacy_policy.pdf"))
    }

    @Test
    fun preferenceStoresKeepEachValueAndALogoutKeepsTheSeenFlags() {
        // A second UtmStorage instance reads the values back, so they are persisted rather than
        // kept in the object.
        UtmStorage(context).saveUtm("campaign", "medium", "source", "content")
        assertEquals(listOf("campaign", "medium", "source", "content"),
            UtmStorage(context).run { listOf(getUtmCampaign(), getUtmMedium(), getUtmSource(), getUtmContent()) })
        auth.setToken("token")
        authStorage.hideOnBoarding()
        // After logout the token is gone and the onboarding flag reads false, while the auth-card
        // flag still reads true.
        auth.logout()
        assertEquals(listOf(false, false, true), listOf(auth.hasToken(), authStorage.isOnBoardingShown(), authStorage.isAuthCardShown()))
    }

    @Test
    fun savedCardsAreSyncedIntoRoomAndDeletedOnBothSides() {
        // The server keeps each account's saved cards in a map by payment method id, and adding
        // one here makes it part of the next sync.
        val account = server.accounts.getValue("anna@example.org")
        account.cards["c1"] = JsonObject().apply {
            addProperty("PaymentMethodId", "c1"); addProperty("CardType", "VISA"); addProperty("EndsWith", "4242")
            // Flow is the value that getPaymentMethods filters on below: 7 returns this card and 3
            // returns nothing.
            addProperty("CardExpirationDate", "2030-01-31T00:00:00"); addProperty("Flow", 7)
        }
        auth.setToken(login.login("anna@example.org", "secret1").blockingGet().accessToken)
        val cards = PaymentMethodRepository(accountApi, memoryDb(PaymentMethodDatabase::class.java), PaymentGateway())
        // Copies the account's cards from the server into the in-memory PaymentMethodDatabase,
        // which getPaymentMethods then reads.
        cards.syncPaymentMethods().blockingAwait()
        assertEquals(listOf("c1"), cards.getPaymentMethods(7).blockingFirst().map { it.paymentIdentifier })
        assertEquals(0, cards.getPaymentMethods(3).blockingFirst().size)

        // Deleting removes the card on both sides: afterwards -1 returns no card and the server's
        // map is empty.
        cards.deletePaymentMethod("c1").blockingAwait()
        assertEquals(0, cards.getPaymentMethods(-1).blockingFirst().size)
        assertTrue(account.cards.isEmpty())
    }
}

/**
 * Shortens the bound of memoryDb's type parameter.
 */
private typealias RoomDb = androidx.room.RoomDatabase
