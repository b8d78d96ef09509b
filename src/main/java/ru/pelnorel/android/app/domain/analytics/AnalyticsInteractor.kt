/*
 * Turns app events into analytics calls on AnalyticsRepository, choosing an event name and
 * building a string-keyed parameter map for each event. Maps pass through
 * UtmInteractor.withUtmParams, so the stored UTM campaign, content, medium and source go out with
 * them. Simple events, screen views, errors and EventType events are sent without UTM.
 * trackPaymentSum also records a revenue event and a Branch commerce event. trackPolicyCreation
 * sends one generated name to both the repository and BranchTracker.
 */
package ru.pelnorel.android.app.domain.analytics

import io.branch.referral.Branch
import io.branch.referral.util.CommerceEvent
import io.branch.referral.util.CurrencyType
import io.branch.referral.util.Product
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.pelnorel.android.app.PolicyCreationScreen
import ru.pelnorel.android.analytics.AnalyticsKeys
import ru.pelnorel.android.app.data.repository.AnalyticsRepository
import ru.pelnorel.android.app.data.system.BranchTracker
import ru.pelnorel.android.app.domain.buyflow.payment.CardSource
import ru.pelnorel.android.app.domain.buyflow.payment.NewCard
import ru.pelnorel.android.app.entity.Country
import ru.pelnorel.android.app.entity.EventType
import ru.pelnorel.android.app.entity.Policy
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.extensions.dottedDatePattern

class AnalyticsInteractor @Inject constructor(
    private val repository: AnalyticsRepository,
    private val events: AnalyticsKeys,
    private val dateFormatter: DateRangeFormatter,
    private val utmInteractor: UtmInteractor,
    private val branchManager: BranchTracker
) {
    /**
     * The argument goes to repository.setUserId. UserInteractor passes the user id from saveUser
     * and null from logout.
     */
    fun trackScreen(screen: String?) {
        repository.setUserId(screen)
    }

    fun trackDownloadPolicy() {
        repository.logSimpleEvent("download_policy")
    }

    fun trackSharePolicy() {
        repository.logSimpleEvent("share_policy")
    }

    fun trackPrintPolicy() {
        repository.logSimpleEvent("print_policy")
    }

    /**
     * Countries without an analyticsName are dropped. The rest are joined with a comma and space,
     * and an empty list gives an empty string.
     */
    fun trackCountriesChosen(countries: List<Country>) {
        val value = countries.asSequence().map { it.analyticsName }
                .filterNotNull().joinToString(", ")

        val parameters = mapOf("countries" to value)
        repository.logEvent("choose_countries", utmInteractor.withUtmParams(parameters))
    }

    fun trackDatesChosen(start: Date, end: Date) {
        val rawDays = end.time - start.time
        // Inclusive day count: the millisecond difference is truncated to whole days, then 1 is
        // added. The same instant gives 1, and two days apart at the same time of day gives 3. A
        // partial day is dropped, so 36 hours gives 2, and an end a whole day before the start
        // gives 0.
        val days = (TimeUnit.DAYS.convert(rawDays, TimeUnit.MILLISECONDS) + 1).toString()
        val dates = dateFormatter.formatDateRange(start, end)
        val params = mapOf("number_of_days" to days, "dates" to dates)
        repository.logEvent("choose_dates", utmInteractor.withUtmParams(params))
    }

    fun trackAgeGroupsChosen(ageGroups: String, count: Int) {
        // The count is sent as a string.
        val params = mapOf("number_of_persons" to count.toString(), "age_groups" to ageGroups)
        repository.logEvent("choose_age_groups", utmInteractor.withUtmParams(params))
    }

    fun trackTerritoryChosen(id: String) {
        val params = mapOf("id" to id)
        repository.logEvent("territory", utmInteractor.withUtmParams(params))
    }

    fun trackPromoCode(promoCode: String) {
        val params = mapOf("text" to promoCode)
        repository.logEvent("promocode", utmInteractor.withUtmParams(params))
    }

    fun trackLimit(amount: Float, amountCurrency: Currency, price: Float,
                   priceCurrency: Currency, analyticsName: String) {

        // Each amount is the Float's toString plus its ISO code. For example, 50000 and EUR give
        // "50000.0 EUR".
        val params = mapOf(
            "limit" to "$amount ${amountCurrency.currencyCode}",
            "price" to "$price ${priceCurrency.currencyCode}",
            "program_name" to analyticsName)
        repository.logEvent("limit", utmInteractor.withUtmParams(params))
    }

    fun trackToggle(enabled: Boolean, analyticsName: String) {
        // The event name is the prefix followed by the name, so enabled true with "x" gives on_x.
        val prefix = if (enabled) "on_" else "off_"
        repository.logSimpleEvent(prefix + analyticsName)
    }

    fun trackPaymentMethod(method: CardSource) {
        val params = mapOf("type" to paymentMethodName(method))
        repository.logEvent("payment_method", utmInteractor.withUtmParams(params))
    }

    fun trackPaymentSum(policy: Policy, promoCode: String, paymentMethod: CardSource) {
        // Each traveller becomes one line of surname, name and birthday, formatted with the
        // default locale's dotted pattern. Lines are joined by newlines.
        val travellerNames = policy.travellers.joinToString("\n") { person ->
            "${person.surname} ${person.name} " +
                    dateFormatter.formatDate(Locale.getDefault().dottedDatePattern(), person.birthday)
        }

        // Values have mixed types, including strings and Double. The price is sent both as
        // sum_price and under the configured priceKey, with the currency fixed to RUB.
        val params = mapOf(
            "sum_region" to (policy.region ?: ""),
            "sum_limit" to policy.amount,
            "sum_options" to policy.options,
            "sum_period" to dateFormatter.formatDateRange(policy.from, policy.to),
            "sum_travellers" to travellerNames,
            "sum_price" to policy.price.toDouble(),
            "sum_transaction_id" to policy.transactionId,
            "sum_transaction_revenue" to policy.transactionRevenue,
            "sum_promocode" to promoCode,
            "sum_paymentMethod" to paymentMethodName(paymentMethod),
            "sum_territory" to policy.territoryAnalyticName,
            events.priceKey to policy.price.toDouble(),
            events.currencyKey to "RUB"
        )

        val withUtmParams = utmInteractor.withUtmParams(params)
        // The revenue event goes first with its own UTM-merged map. Then comes the Branch event,
        // and pay_sum is sent last.
        trackRevenue(policy.transactionRevenue)
        // The Branch commerce event carries only the revenue in RUB; the other fields are empty
        // strings or zero, with no products.
        Branch.getInstance().sendCommerceEvent(CommerceEvent(policy.transactionRevenue.toDouble(),
            CurrencyType.RUB,
            "", 0.0, 0.0 , "", "", emptyList<Product>()
        ))
        repository.logEvent("pay_sum", withUtmParams)
    }

    fun trackScreenOpened(screen: String) {
        repository.logScreen(screen)
    }

    /**
     * isPaid defaults to false, so a policy that is not new gets the p prefix unless the caller
     * passes true.
     */
    fun trackPolicyCreation(screen: PolicyCreationScreen, isNew: Boolean, isPaid: Boolean = false) {

        val fullName = buildPolicyEventName(screen, isNew, isPaid)

        repository.logSimpleEvent(fullName)
        branchManager.trackEvent(fullName)
    }

    /**
     * Sent without UTM parameters.
     */
    fun trackError(description: String, screen: String) {
        repository.logError(mapOf("description" to description, "screen" to screen))
    }

    fun buildPolicyEventName(screen: PolicyCreationScreen,
                             isNew: Boolean,
                             isPaid: Boolean): String {
        // n whenever isNew, regardless of isPaid. py when not new and paid, p otherwise. For
        // example, not new, paid and a constant named FOO gives s_py_foo.
        val typePrefix = if (isNew) "n" else if (!isNew && isPaid) "py" else "p"
        val screenName = screen.name.toLowerCase()
        return "s_${typePrefix}_$screenName"
    }

    fun trackSavedTraveller() {
        repository.logSimpleEvent("use_saved_traveller")
    }

    fun trackLimitChanged(amount: Float, amountCurrency: Currency, price: Float,
                          priceCurrency: Currency, analyticsName: String) {
        // Same shape as trackLimit, plus a fixed reason of age, under limit_changed.
        val params = mapOf(
                "limit" to "$amount ${amountCurrency.currencyCode}",
                "price" to "$price ${priceCurrency.currencyCode}",
                "program_name" to analyticsName,
                "reason" to "age")
        repository.logEvent("limit_changed", utmInteractor.withUtmParams(params))
    }

    fun trackAuthorisationSucceeded() {
        repository.logSimpleEvent("authorisation_succeed")
    }

    fun trackSupportChat() {
        repository.logSimpleEvent("support_chat")
    }

    fun trackFaq() {
        repository.logSimpleEvent("faq")
    }

    fun trackDoctorConsultation() {
        repository.logSimpleEvent("start_doctor_consultation")
    }

    fun trackLogout() {
        repository.logSimpleEvent("logout")
    }

    fun trackRateApp() {
        repository.logSimpleEvent("rate_app")
    }

    fun trackRateInsurance() {
        repository.logSimpleEvent("rate_insurance")
    }

    fun trackPhoneCall() {
        repository.logSimpleEvent("phone_call")
    }

    fun trackProgramsOpened() {
        // These four use trackEvent with an EventType instead of a named event and carry no
        // parameters.
        repository.trackEvent(EventType.PROGRAMS)
    }

    fun trackPersonsOpened() {
        repository.trackEvent(EventType.PERSONS)
    }

    fun trackPaymentOpened() {
        repository.trackEvent(EventType.PAYMENT)
    }

    fun trackPurchaseOpened() {
        repository.trackEvent(EventType.PURCHASE)
    }

    fun trackPromocodeReload() {
        repository.logSimpleEvent("invalid_promocode_reload")
    }

    private fun trackRevenue(revenue: Float) {
        // Event and key names come from AnalyticsKeys; the currency is fixed to RUB.
        val params = mapOf(
            events.revenueKey to revenue,
            events.currencyKey to "RUB")
        repository.logEvent(events.revenueEvent, utmInteractor.withUtmParams(params))
    }

    private fun paymentMethodName(method: CardSource): String {
        // Any CardSource other than NewCard is reported as existing_card.
        return if (method is NewCard) "new_card" else "existing_card"
    }
}
