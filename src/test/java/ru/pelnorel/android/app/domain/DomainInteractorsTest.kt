/*
 * Builds the app's domain interactors by hand, on in-memory Room databases and a Retrofit client
 * aimed at ApiServer, and runs them through login, age groups, rates, payments, prolongation and
 * the date pickers. Fields are initialised in declaration order when JUnit creates the instance
 * for a test, so every test gets its own server and databases. payments wraps
 * paymentsThrough(retrofit), and a test can build another processor against a different host.
 * payATrip is the shared purchase path used by several tests: register, log in, save the trip
 * data, follow the gateway redirect, then pay with the saved card. The calendar tests read days
 * through a helper that waits for the model's own thread to fill them.
 */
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
import ru.pelnorel.android.app.data.repository.LoginRepository
import ru.pelnorel.android.app.data.repository.CredentialsRepository
import ru.pelnorel.android.app.data.repository.GooglePayChecker
import ru.pelnorel.android.app.data.repository.InsuranceRepository
import ru.pelnorel.android.app.data.repository.LocaleRepository
import ru.pelnorel.android.app.data.repository.PaymentMethodRepository
import ru.pelnorel.android.app.data.repository.StoredPolicyRepository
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
import ru.pelnorel.android.app.domain.payment.PaymentMethodInteractor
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
import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import ru.pelnorel.android.app.data.exception.CardAuthenticationException
import java.util.Calendar
import java.util.GregorianCalendar
import ru.pelnorel.android.app.presentation.buyflow.date.CalendarModel
import ru.pelnorel.android.app.presentation.prolong.date.DatePickerCalendar
import ru.pelnorel.android.app.ui.buyflow.date.CalendarDayItemModel
import ru.pelnorel.android.app.ui.buyflow.date.EmptyCalendarItem
import java.util.Locale
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import ru.pelnorel.android.app.data.api.PublicKeyApi
import ru.pelnorel.android.app.data.api.TokenApi
import ru.pelnorel.android.app.data.exception.PaymentDeclinedException
import ru.pelnorel.android.app.data.exception.PaymentException
import ru.pelnorel.android.app.data.factory.InsuranceConverter
import ru.pelnorel.android.app.data.factory.OptionConverter
import ru.pelnorel.android.app.data.factory.ProductConverter
import ru.pelnorel.android.app.data.repository.BuyFlowRepository
import ru.pelnorel.android.app.data.repository.PromoPolicyRepository
import ru.pelnorel.android.app.data.repository.RateRepository
import ru.pelnorel.android.app.data.system.PromoCodeStorage
import ru.pelnorel.android.app.data.system.PublicKeyStorage
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor
import ru.pelnorel.android.app.domain.buyflow.rates.RatesInteractor
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor
import ru.pelnorel.android.app.domain.card.PromoCodeValidator
import ru.pelnorel.android.app.domain.checkout.PolicyPaymentInteractor
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.entity.PaymentProgress
import ru.pelnorel.android.app.entity.Person
import io.intercom.android.sdk.push.IntercomPushClient
import ru.pelnorel.android.stub.ApiServer

/** Interactors as the app builds them, against the stand-in back end under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class DomainInteractorsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = ApiServer().start()
    /**
     * The same date format and AgeGroupPlural deserializer as the app's Gson, so server dates and
     * plural forms parse.
     */
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        .registerTypeAdapter(AgeGroupPlural::class.java, AgeGroupPluralDeserializer()).create()
    private val authStorage = AuthStorage(context)
    private val auth = AuthRepository(authStorage)
    /**
     * Unlike the data layer tests, this client has no country-code or locale interceptor, only the
     * auth and error interceptors.
     */
    private val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor(auth)).addInterceptor(ErrorInterceptor(gson, authStorage)).build()
    private val retrofit = Retrofit.Builder().baseUrl(server.url()).client(client)
        .addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()

    @After
    fun stop() = server.shutdown()

    private fun <T : androidx.room.RoomDatabase> memoryDb(type: Class<T>): T =
        Room.inMemoryDatabaseBuilder(context, type).allowMainThreadQueries().build()

    @Test
    fun credentialsNeedAnAddressAndSixCharactersWithoutSpaces() {
        // validateEmail returns an empty string for a valid address and the resolved error text
        // otherwise; for the password, "short" has five characters and "has space" contains a
        // space, so both are rejected.
        val validator = CredentialsValidator(StringResolver(context))
        assertEquals("", validator.validateEmail("anna@mail.example"))
        assertEquals(context.getString(R.string.credentials_error_email), validator.validateEmail("anna@"))
        assertFalse(validator.isEmailValid("anna mail.example"))
        assertTrue(validator.isValid("secret1"))
        assertFalse(validator.isValid("short"))
        assertFalse(validator.isValid("has space"))
    }

    /**
     * Declared after the first test but still initialised, in order, when the instance is built,
     * before any test runs.
     */
    private val ageGroups = AgeGroupRepository(retrofit.create(ProductApi::class.java), memoryDb(AgeGroupDatabase::class.java),
        AgeGroupConverter(), ListItemConverter())
    /**
     * Drafts of the policy being bought; their age-group data goes through ageGroups, which
     * AgeGroupInteractor below shares.
     */
    private val drafts = PolicyRepository(memoryDb(PolicyDatabase::class.java), memoryDb(CountrySectionDatabase::class.java),
        CountrySectionConverter(), ageGroups, RateOptionsStorage(context), Gson())

    private val accountApi = retrofit.create(AccountApi::class.java)
    private val branch = Branch.getAutoInstance(context, "key_test_domain")
    private val analytics = AnalyticsInteractor(AnalyticsRepository(FirebaseAnalyticsTracker(context), retrofit.create(AnalyticsApi::class.java)),
        AnalyticsKeys(), DateRangeFormatter(), UtmInteractor(UtmStorage(context)), BranchTracker(context))
    /**
     * A token provider that never yields a token: fetchToken always reports an
     * IllegalStateException through showError, so code that asks it for a push token takes its
     * error path.
     */
    private val noPush = object : TokenProvider() {
        override fun fetchToken(updateToken: (String) -> Unit, showError: (Throwable) -> Unit) = showError(IllegalStateException("no push"))
    }
    private val userRepository = UserRepository(UserStorage(context), accountApi, memoryDb(SubscriptionTypeDatabase::class.java), ContactMapper(),
        RegionPreferenceStorage(context), noPush)
    private val phoneUtil = PhoneNumberUtil.getInstance()
    /**
     * PhoneNumberUtil's shared instance serves both the formatter and the interactor.
     */
    private val user = UserInteractor(userRepository, CredentialsRepository(accountApi), analytics, PhoneFormatter(phoneUtil), phoneUtil)
    private val travellers = TravellersInteractor(TravellersRepository(retrofit.create(TravellerApi::class.java), memoryDb(PersonDatabase::class.java),
        DatedItemMapper(DateRangeFormatter())))
    private val cards = PaymentMethodRepository(accountApi, memoryDb(PaymentMethodDatabase::class.java), PaymentGateway())
    private val policies = PolicyInteractor(StoredPolicyRepository(PolicyMapper(), memoryDb(PolicyDatabase::class.java), retrofit.create(PoliciesApi::class.java),
        PolicyStorage(context), context), travellers, cards, userRepository, analytics,
        InsuranceRepository(retrofit.create(ContentApi::class.java), ContactConverter(), InsuranceCacheManager(context)))
    /**
     * Combines the user's data with the locale, and is handed to payment methods and payments
     * below.
     */
    private val region = RegionInteractor(user, LocaleInteractor(LocaleRepository(LocaleManager(context))))
    private val incomplete = IncompletePolicyInteractor(drafts, AgeGroupInteractor(ageGroups, drafts))
    /**
     * Ties auth, user, policies, travellers, payment methods and drafts together; the login test
     * checks isLoggedIn and clearAllData through it.
     */
    private val session = SessionInteractor(auth, LoginRepository(accountApi), user, policies, travellers,
        PaymentMethodInteractor(cards, region, GooglePayChecker(context), auth), incomplete)
    private val login = LoginInteractor(LoginRepository(accountApi), session, user, policies)
    /**
     * Builds a PaymentProcessor on the given Retrofit, so one test can send purchases to a
     * MockWebServer while the rest use ApiServer; all other collaborators are shared.
     */
    private fun paymentsThrough(api: Retrofit) = PaymentProcessor(BuyFlowRepository(api.create(ProductApi::class.java),
        api.create(TokenApi::class.java), api.create(PublicKeyApi::class.java), session, user, PhoneFormatter(phoneUtil), ProductConverter(),
        PublicKeyStorage(context), region), policies, incomplete,
        IntercomChatManager(auth, user, policies, IntercomPushClient(), LocaleRepository(LocaleManager(context)), context, phoneUtil, noPush), auth, region)
    private val payments = paymentsThrough(retrofit)
    /**
     * The one destination country used in every rate and purchase request.
     */
    private val germany = Country("DE", "Germany", "DE", 1, "", "", emptyList(), "Germany")
    /**
     * One day in milliseconds.
     */
    private val day = 86400000L

    @Test
    fun loginOpensASessionThatClearingEndsAndAWrongPasswordOpensNone() {
        server.register("anna@example.org", "secret1")
        // A wrong password fails with ValidationException and leaves no session behind.
        login.login("anna@example.org", "wrong").test().await().assertError(ValidationException::class.java)
        assertFalse(session.isLoggedIn())
        login.login("anna@example.org", "secret1").blockingAwait()
        assertTrue(session.isLoggedIn())
        assertEquals("anna@example.org", user.email)
        // Subscribed before setPassword so that the change is recorded; assertValue then requires
        // exactly one value, true.
        val passwordSet = user.authState.test()
        user.setPassword("secret2").blockingAwait()
        passwordSet.assertValue(true)
        // Clearing all data ends the session and empties the stored email.
        session.clearAllData()
        assertFalse(session.isLoggedIn())
        assertEquals("", user.email)
    }

    @Test
    fun aBirthdayFallsInTheAgeGroupWhoseBoundsHoldTheFullYears() {
        val interactor = AgeGroupInteractor(ageGroups, drafts)
        // 365.25 days in milliseconds, so multiples of it step whole years back from now.
        val year = 31557600000L
        // The server's groups: children 0-17, adults 18-64, seniors 65-100.
        assertEquals(1L, interactor.getAgeGroupIdForBirthday(Date(System.currentTimeMillis() - 18 * year + 86400000L)).blockingGet())
        // One day more than 18 years back gives 18 full years and group 2, while the line above, a
        // day less, gives 17 and group 1; 70 years back gives group 3.
        assertEquals(2L, interactor.getAgeGroupIdForBirthday(Date(System.currentTimeMillis() - 18 * year - 86400000L)).blockingGet())
        assertEquals(3L, interactor.getAgeGroupIdForBirthday(Date(System.currentTimeMillis() - 70 * year)).blockingGet())
        // The maximum returned is 100, the upper bound of the oldest group.
        assertEquals(100, interactor.getMaxAgeGroupId().blockingGet())
        // Selecting two people of group 2 gives that group a default count of 2, and the groups
        // that are not in the map get 0.
        assertEquals(mapOf(1L to 0, 2L to 2, 3L to 0),
            interactor.getAgeGroupsForSelection(mapOf(2L to 2)).blockingFirst().associate { it.id to it.defaultCount })
    }

    @Test
    fun aPromoCodeLowersEveryRateAndKeepsItsFullPriceAsBase() {
        val rates = RatesInteractor(RateRepository(retrofit.create(ProductApi::class.java), InsuranceConverter(OptionConverter()), analytics),
            payments, analytics, incomplete, false)
        // The trip starts ten days ahead and ends nine days after that, for one traveller of group
        // 2.
        val from = Date(System.currentTimeMillis() + 10 * day)
        val full = rates.getRates(mapOf(2L to 1), listOf(germany), from, Date(from.time + 9 * day), false).toList().blockingGet()
        // The same request, this time with the SPRING15 code.
        val promo = rates.getRates(mapOf(2L to 1), listOf(germany), from, Date(from.time + 9 * day), false, "SPRING15").toList().blockingGet()
        // Each promo rate keeps the full price as its basePrice.
        assertEquals(full.map { it.price }, promo.map { it.basePrice })
        // The promo price is 85% of the full price rounded to cents: a full price of 12.34 gives
        // round(1048.9) = 1049, which becomes 10.49.
        assertEquals(full.map { Math.round(it.price * 85) / 100f }, promo.map { it.price })
        // Without a code, no rate has a basePrice.
        assertTrue(full.all { it.basePrice == null })
    }

    /** Logs a new account in and pays a ten-day trip the way the card's web check ends: by its redirect. */
    private fun payATrip(): Throwable? {
        // nanoTime gives each call a new address, so a test can pay twice with separate accounts.
        val email = "trip${System.nanoTime()}@example.org"
        server.register(email, "secret1")
        login.login(email, "secret1").blockingAwait()
        val from = Date(System.currentTimeMillis() + 10 * day)
        // Saves the trip for one traveller and returns the gateway data, whose body is JSON
        // holding the payment id.
        val gateway = payments.saveMedicalData(null, user.personalData, listOf(Person(surname = "Smith", name = "Anna", birthday = Date(0))),
            null, false, listOf(germany), from, Date(from.time + 9 * day), null, 3).blockingGet()
        // The return URL carries that payment_id; handlePaymentUrl accepts it and leaves the
        // payment IN_PROGRESS.
        assertTrue(payments.handlePaymentUrl("https://pay.example/back?payment_id=" + JSONObject(gateway.body).getString("id")))
        assertEquals(PaymentProgress.IN_PROGRESS, payments.progress)
        // blockingGet on the Completable returns the error, or null when the saved-card payment
        // succeeds.
        return payments.payWithSavedCard().ignoreElement().blockingGet()
    }

    @Test
    fun aDeclinedPaymentIssuesNoPolicyAndAPaidOneIssuesIt() {
        // A return URL with status=Failed marks the payment FAILED before any purchase is made.
        payments.handlePaymentUrl("https://pay.example/back?status=Failed&payment_id=1")
        assertEquals(PaymentProgress.FAILED, payments.progress)
        // Before the server is set to paid, paying ends in PaymentException and no policy is
        // issued.
        assertTrue(payATrip() is PaymentException)
        assertEquals(null, payments.resultPolicy)
        server.paid = true
        // With paid set, the second trip pays without error and its policy can be loaded by its
        // number.
        assertEquals(null, payATrip())
        assertEquals(payments.resultPolicy!!.policyNumber, policies.getPolicy(payments.resultPolicy!!.policyNumber).blockingGet().policyNumber)
    }

    @Test
    fun aPaymentTheGatewayMustCheckFirstEndsInCardAuthenticationAtItsUrl() {
        val bank = MockWebServer().apply {
            // The one queued reply holds a policy and a gateway with a URL and a body: the answer
            // for a purchase that the card's bank has to check first.
            enqueue(MockResponse().setBody("""{"policy":{"id":"p1"},"paymentGateway":{"url":"https://bank.example/3ds/p1","body":"{\"id\":\"pay-p1\"}"}}"""))
        }
        // The same client and converters, but this processor talks to the MockWebServer.
        val checked = paymentsThrough(retrofit.newBuilder().baseUrl(bank.url("/")).build())
        // fetchPolicy fails with CardAuthenticationException and keeps the gateway URL as
        // paymentUrl.
        val error = checked.fetchPolicy(3, true, false).ignoreElement().blockingGet()
        assertTrue("$error", error is CardAuthenticationException)
        assertEquals("https://bank.example/3ds/p1", checked.paymentUrl)
        bank.shutdown()
    }

    @Test
    fun aProlongationStartsTheDayAfterThePolicyEndsAndItsPriceTakesThePromoCode() {
        server.paid = true
        payATrip()
        val policy = payments.resultPolicy!!
        // Prolongs the policy just bought, with the same payments, region and analytics as the
        // purchase and a promo-code interactor over PromoCodeStorage.
        val prolong = PolicyPaymentInteractor(policy.policyNumber, policies, payments, PaymentMethodInteractor(cards, region, GooglePayChecker(context), auth),
            analytics, region, PromoCodeInteractor(PromoPolicyRepository(PromoCodeStorage(context), retrofit.create(PoliciesApi::class.java)), PromoCodeValidator()))
        val end = prolong.loadPolicy().blockingGet().to
        assertEquals(end.time + day, prolong.defaultEndDate.time)
        // Picks an end five days past the old end.
        prolong.setEndDate(Date(end.time + 5 * day))
        val prices = ArrayList<Pair<Float?, Float>>()
        // Records each pair of base and price that the interactor reports.
        prolong.observePriceChange({ base, price, _ -> prices += base to price }, {})
        // Submits the prolongation before any coupon is applied.
        prolong.submitPayment().blockingAwait()
        prolong.applyCoupon("SPRING15").blockingAwait()
        // An unknown code fails with PaymentDeclinedException, and the promo code stays SPRING15.
        assertTrue(prolong.applyCoupon("NOSUCHCODE").blockingGet() is PaymentDeclinedException)
        // Runs the tasks waiting on Robolectric's main looper, so the price callbacks have been
        // delivered before prices is read.
        shadowOf(Looper.getMainLooper()).idle()
        val full = prices[0].second
        // First the full price with no base, then SPRING15's 85% with the full price as base: a
        // full price of 20.0 gives (null, 20.0) and then (20.0, 17.0).
        assertEquals(listOf(null to full, full to Math.round(full * 85) / 100f), prices)
        assertEquals("SPRING15", prolong.promoCode)
    }

    /** The buy flow's calendar fills its days on a thread of its own. */
    private fun CalendarModel.days(): List<CalendarDayItemModel> {
        // Reading calendarItems is retried every 20 ms until it no longer throws, and then only
        // the day cells are kept.
        while (true) runCatching { return calendarItems.filterIsInstance<CalendarDayItemModel>() }.also { Thread.sleep(20) }
    }

    @Test
    fun aTripStartsTomorrowAtTheEarliestAndAProlongationEndsWithinAYearAfterTheOldEnd() {
        val tripDays = CalendarModel().days()
        val today = tripDays.indexOfFirst { it.isCurrentDay }
        // Today cannot be picked and tomorrow can.
        assertEquals(listOf(false, true), tripDays.slice(today..today + 1).map { it.isAvailable })
        // The prolongation calendar for a policy ending 14 July 2030.
        val prolongDays = DatePickerCalendar().getMonths(GregorianCalendar(2030, Calendar.JULY, 14).timeInMillis)
            .filterIsInstance<CalendarDayItemModel>()
        fun available(year: Int, day: Int) = prolongDays.first { it.date == GregorianCalendar(year, Calendar.JULY, day).time }.isAvailable
        // The old end day cannot be picked but the next day can; the range reaches 14 July 2031,
        // and 15 July 2031 already lies outside it.
        assertEquals(listOf(false, true, true, false), listOf(available(2030, 14), available(2030, 15), available(2031, 14), available(2031, 15)))
    }

    @Test
    fun whereWeeksStartOnSaturdayTheProlongationCalendarPutsEachFirstUnderItsWeekday() {
        // The default locale is process-wide, so it is restored in finally even when getMonths
        // throws.
        val before = Locale.getDefault()
        Locale.setDefault(Locale("en", "EG")) // weeks from Saturday
        val months = try {
            DatePickerCalendar().getMonths(GregorianCalendar(2030, Calendar.JULY, 14).timeInMillis)
        } finally {
            Locale.setDefault(before)
        }
        // Blanks fill the week from Saturday: 1 September 2030, a Sunday, has one; 1 September 2031, a Monday, two.
        var firsts = 0
        months.forEachIndexed { i, item ->
            if (item is CalendarDayItemModel && item.day == "1") {
                val weekday = GregorianCalendar().apply { time = item.date }[Calendar.DAY_OF_WEEK]
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekday % 7 is the
                // number of blanks before the first in a week starting on Saturday: 0 for
                // Saturday, 1 for Sunday, 2 for Monday. The blanks are counted backward from the
                // first's position.
                assertEquals(item.date.toString(), weekday % 7, months.subList(0, i).takeLastWhile { it is EmptyCalendarItem }.size)
                firsts++
            }
        }
        // 5 months in 2030, 12 in 2031 and 12 in 2032.
        assertEquals(29, firsts) // August 2030 to December 2032
    }
}
