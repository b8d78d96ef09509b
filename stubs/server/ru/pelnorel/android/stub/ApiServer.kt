package ru.pelnorel.android.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.time.YearMonth
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the app's back end (https://api.policyhub.example), the card-token service
 * (api.paymentsos.com, path /tokens) and the call service's token URL (path /twilio/accessToken),
 * run on this machine with okhttp's MockWebServer. It keeps accounts, travellers, saved cards,
 * policies and consultations in memory, computes prices from the countries, dates, age groups and
 * options it is sent, and answers with the error bodies the app's ErrorInterceptor reads. It also
 * stands in for Branch's service (paths /v1 and /v2 of [branchUrl], over https): a session's link
 * data are the opened link's own query parameters, and the events it is sent are kept. Payments
 * are billing: they are declined (419 paymentFail) unless test code sets [paid]; the token service
 * makes a token for any well-formed card.
 */
class ApiServer {
    private val server = MockWebServer()
    private val gson = Gson()

    /** Branch's SDK takes only an https address: a second server of this machine's, with the same routes, whose certificate [trust] holds. */
    private val localhost = InetAddress.getByName("localhost")
    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost")
        .addSubjectAlternativeName(localhost.canonicalHostName).build()
    val trust: HandshakeCertificates = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build()
    private val branch = MockWebServer().apply { useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false) }
    private val dateFormat get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

    /** Billing switch: only test code may set it. */
    @Volatile
    var paid = false

    class Account(var email: String, var password: String?, val id: String = UUID.randomUUID().toString()) {
        var phone = ""
        var phoneCountryCode: String? = null
        var homeCountry: String? = null
        var push = true
        var emailSubscription = false
        var subscriptionTypeId = "weekly"
        var pushToken: String? = null
        val travellers = LinkedHashMap<String, JsonObject>()
        val cards = LinkedHashMap<String, JsonObject>()
        val policies = LinkedHashMap<String, JsonObject>()
        val conclusions = ArrayList<JsonObject>()
    }

    val accounts = LinkedHashMap<String, Account>()
    val tokens = HashMap<String, Account>()
    private val drafts = HashMap<String, JsonObject>()
    val events = ArrayList<String>()
    /** Branch: the events sent to it, and the PartnerId header of each back-end request that had one. */
    val branchEvents = ArrayList<String>()
    val partnerIds = ArrayList<String>()

    private val countries = listOf(
        Triple("Europe", 1L, listOf("DE" to "Germany", "FR" to "France", "IT" to "Italy", "ES" to "Spain")),
        Triple("Asia", 2L, listOf("TH" to "Thailand", "JP" to "Japan", "CN" to "China")),
        Triple("America", 3L, listOf("US" to "USA", "CA" to "Canada")))
    private val territoryFactor = mapOf(1L to 1.0, 2L to 1.3, 3L to 1.8)

    /** id, name, min age, max age, default count, price factor */
    private val ageGroups = listOf(
        listOf(1L, "Children", 0, 17, 0, 0.5), listOf(2L, "Adults", 18, 64, 1, 1.0), listOf(3L, "Seniors", 65, 100, 0, 2.0))

    /** id, code, name, insured amount, price a day for one adult */
    private val programs = listOf(listOf(11L, "BASIC", "Basic", 30000f, 1.0), listOf(12L, "STANDARD", "Standard", 50000f, 1.6), listOf(13L, "PREMIUM", "Premium", 100000f, 2.5))

    /** id, option, name, price a day for one traveller */
    private val options = listOf(listOf(101L, "sport", "Active sports", 0.8), listOf(102L, "luggage", "Luggage", 0.3))
    private val offers = mapOf("SPRING15" to 15)

    fun start(): ApiServer = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = try {
                route(request)
            } catch (e: Exception) {
                error(400, "badRequest", e.toString())
            }
        }
        server.start()
        branch.dispatcher = server.dispatcher
        branch.start(localhost, 0)
    }

    fun url(): String = server.url("/").toString().removeSuffix("/")

    fun branchUrl(): String = branch.url("/").toString()

    /** A client's idle keep-alive connection may outlive the wait for its thread; the port is closed by then anyway. */
    fun shutdown() = try { server.shutdown(); branch.shutdown() } catch (e: java.io.IOException) { }

    /** Makes an account, as a sign-up on the web would. */
    fun register(email: String, password: String): Account = Account(email, password).also { accounts[email.lowercase()] = it }

    private fun route(r: RecordedRequest): MockResponse {
        val url: HttpUrl = r.requestUrl
        val path = url.encodedPath().lowercase().removePrefix("/api/v1").trimEnd('/')
        val body = r.body.readUtf8()
        val me = r.getHeader("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        val seg = path.split('/').filter { it.isNotEmpty() }
        fun user(block: (Account) -> MockResponse) = if (me == null) error(401, "unauthorized", "no session") else block(me)
        r.getHeader("PartnerId")?.let { partnerIds += it }
        return when ("${r.method} $path") {
            "POST /usertoken" -> login(form(body))
            "GET /account/userinfo" -> user { ok(userJson(it)) }
            "POST /account/logout" -> user { tokens.values.removeAll { a -> a === it }; ok() }
            "POST /pushtoken" -> user { it.pushToken = json(body)["pushToken"].asString; ok() }
            "POST /analytics/event" -> ok().also { events += url.queryParameter("eventType").orEmpty() }
            "GET /twilio/accesstoken" -> MockResponse().setBody("twilio-${url.queryParameter("identity")}-${UUID.randomUUID()}")
            "GET /paymentmethods/all" -> user { ok(JsonArray().apply { it.cards.values.forEach(::add) }) }
            "POST /account/setcountry" -> user { it.homeCountry = json(body)["countryCode"].asString; ok() }
            "POST /account/changepassword" -> user { changePassword(it, json(body)) }
            "POST /account/setpassword" -> user {
                val f = form(body)
                if (f["newPassword"] != f["confirmPassword"]) error(400, "passwordConfirmationMismatch", "passwords differ")
                else ok().also { _ -> it.password = f["newPassword"] }
            }
            "POST /account/changeemail" -> user {
                val email = form(body)["newEmail"].orEmpty()
                if (accounts.containsKey(email.lowercase())) error(400, "userAlreadyExists", "e-mail taken")
                else ok().also { _ -> accounts.remove(it.email.lowercase()); it.email = email; accounts[email.lowercase()] = it }
            }
            "POST /account/resetpassword" ->
                if (accounts.containsKey(form(body)["email"].orEmpty().lowercase())) ok() else error(400, "invalidUser", "unknown e-mail")
            "GET /geolocation" -> (r.getHeader("CountryCode") ?: "RU").let {
                ok(obj("isForeignIp" to (it != "RU"), "countryCode" to it, "phoneCountryCode" to it))
            }
            "GET /account/checkemail" -> accounts[url.queryParameter("email").orEmpty().lowercase()]
                ?.let { ok(obj("isPasswordSet" to (it.password != null))) } ?: MockResponse().setResponseCode(404)
            "GET /onlinedoctor/conclusions" -> user { ok(JsonArray().apply { it.conclusions.forEach(::add) }) }
            "GET /usersettings" -> user { ok(settings(it)) }
            "POST /usersettings" -> user {
                val s = json(body)
                it.push = s["pushNotificationsEnabled"].asBoolean
                it.emailSubscription = s["emailSubscriptionEnabled"].asBoolean
                it.subscriptionTypeId = s["emailSubscriptionTypeId"].asString
                ok()
            }
            "GET /documents", "GET /paymentscreendocuments" -> ok(JsonArray().apply {
                listOf("Terms of insurance", "Privacy policy").forEach { add(obj("name" to it, "url" to "${url()}/docs/${it.replace(' ', '_')}.pdf")) }
            })
            "GET /content/contacts" -> ok(JsonArray().apply {
                add(obj("type" to "call", "text" to "Call us", "contacts" to JsonArray().apply {
                    add(obj("type" to "phoneCall", "text" to "+7 800 000 00 00")); add(obj("type" to "onlineCall", "text" to "Call from the app"))
                }))
                add(obj("type" to "chat", "text" to "Chat")); add(obj("type" to "email", "text" to "help@insurer.example"))
            })
            "GET /thirdparty/zendesk" -> ok(obj("appId" to "local-app", "clientId" to "local-client", "zendeskUrl" to url()))
            "GET /thirdparty/intercom" -> ok(obj("api_key" to "android_sdk-" + "0".repeat(40), "app_id" to "local-app"))
            "GET /content/insurancecase/consultdoctor" -> ok(obj("title" to "Consult a doctor", "content" to obj("sections" to JsonArray().apply {
                add(obj("header" to "What is covered", "items" to JsonArray().apply { add(obj("text" to "Video consultation", "positive" to true)) }))
            })))
            "POST /onlinedoctor/consultation" -> user { consult(it, json(body)) }
            "GET /policies" -> user { ok(JsonArray().apply { it.policies.values.forEach(::add) }) }
            "GET /pdf" -> user { pdf(it.policies.values.firstOrNull { p -> p["id"].asString == url.queryParameter("policyId") }) }
            "GET /onlinedoctor/conclusion" -> user { pdf(it.conclusions.firstOrNull { c -> c["id"].asString == url.queryParameter("conclusionId") }) }
            "GET /specialoffers" -> ok(JsonArray().apply {
                offers.forEach { (code, d) -> add(obj("code" to code, "discount" to "$d", "validUntil" to dateFormat.format(Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30))))) }
            })
            "GET /countries" -> ok(JsonArray().apply { countries.forEach { (title, territory, list) ->
                add(obj("title" to title, "objects" to JsonArray().apply { list.forEach { (code, name) ->
                    add(obj("id" to code, "name" to name, "code" to code, "territoryId" to territory, "flagImgUrl" to "${url()}/img/$code.png",
                        "countryImgUrl" to "${url()}/img/$code.jpg", "searchKeys" to JsonArray().apply { add(name.lowercase()) }, "analyticsName" to name))
                } }))
            } })
            "GET /agegroups" -> ok(JsonArray().apply { ageGroups.forEach { g ->
                add(obj("id" to g[0], "name" to g[1], "description" to "${g[2]}-${g[3]}", "minAge" to g[2], "maxAge" to g[3], "defaultCount" to g[4],
                    "namesByCount" to obj("one" to "${(g[1] as String).lowercase()} (1)", "few" to (g[1] as String).lowercase(), "many" to (g[1] as String).lowercase())))
            } })
            "POST /programs" -> json(body).let { b -> if (refused(b["promo"])) error(400, "invalidPromo", "unknown promo code") else ok(rates(b)) }
            "POST /policy" -> createDraft(json(body), me)
            // A prolongation waiting for its payment; the gateway's body names the payment the app confirms next.
            "PATCH /policy" -> json(body).let {
                it.addProperty("prolong", true); drafts[it["id"].asString] = it
                ok(obj("policyId" to it["id"].asString, "paymentGateway" to gateway(it["id"].asString, false)))
            }
            "POST /purchase", "POST /payment", "POST /checkpurchase" -> pay(json(body), me)
            "PATCH /purchase" -> pay(json(body), me, prolong = true)
            "POST /prolongation" -> prolongationPrice(json(body), me)
            "POST /traveller" -> user { val t = json(body); val id = UUID.randomUUID().toString(); t.addProperty("id", id); it.travellers[id] = t; ok(obj("id" to id)) }
            "GET /travellers" -> user { ok(JsonArray().apply { it.travellers.values.forEach(::add) }) }
            "PUT /traveller" -> user {
                val id = url.queryParameter("id").orEmpty()
                if (!it.travellers.containsKey(id)) error(404, "notFound", "no traveller") else ok().also { _ -> it.travellers[id] = json(body) }
            }
            "GET /public-key" -> ok(obj("key" to "public-key-flow-${r.getHeader("flow")}"))
            "POST /v1/install", "POST /v1/open" -> ok(branchSession(json(body), path == "/v1/install"))
            "POST /v1/profile", "POST /v1/logout" -> ok(branchSession(JsonObject(), false).apply { remove("data") })
            "POST /v2/event/custom", "POST /v2/event/standard" -> ok(obj("branch_view_enabled" to false)).also { branchEvents += json(body)["name"].asString }
            // Making a card's token is no payment: any well-formed card gets one; the payment calls decline it unless paid.
            "POST /tokens" -> json(body).let { if (wellFormed(it)) cardToken(it) else MockResponse().setResponseCode(400)
                .setBody("{\"category\":\"api_request_error\",\"description\":\"invalid card\"}") }
            else -> when {
                r.method == "DELETE" && seg.size == 2 && seg[0] == "traveller" -> user { remove(it.travellers, seg[1]) }
                r.method == "DELETE" && seg.size == 2 && seg[0] == "paymentmethod" -> user { remove(it.cards, seg[1]) }
                seg.size == 2 && seg[0] == "3ds" -> MockResponse().setHeader("Content-Type", "text/html")
                    .setBody("<html><body><h1>Card check ${if (paid) "passed" else "declined"}</h1>" +
                        "<a href=\"${url()}/3ds/${seg[1]}/back?payment_id=pay-${seg[1]}\">Back to the shop</a></body></html>")
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    /** A Branch session: the link the app was opened with (an app link, or a link of another scheme) gives its query parameters as the data. */
    private fun branchSession(b: JsonObject, install: Boolean): JsonObject {
        val link = listOf("android_app_link_url", "external_intent_uri").mapNotNull { b[it]?.asString }.firstOrNull()
        val data = obj("+clicked_branch_link" to (link != null), "+is_first_session" to install)
        link?.let { HttpUrl.parse(it.replaceFirst(Regex("^[a-z]+://"), "https://")) }?.let { u ->
            data.addProperty("~referring_link", link)
            u.queryParameterNames().forEach { data.addProperty(it, u.queryParameter(it)) }
        }
        val token = UUID.randomUUID().toString()
        return obj("session_id" to token, "randomized_bundle_token" to token, "randomized_device_token" to token, "link" to "${url()}/l/$token",
            "data" to data.toString())
    }

    private fun login(f: Map<String, String>): MockResponse {
        val account = accounts[f["username"].orEmpty().lowercase()] ?: return error(400, "invalidUser", "unknown user")
        if (f["grant_type"] != "password" || account.password != f["password"]) return error(400, "incorrectPassword", "wrong password")
        return ok(authData(account))
    }

    private fun authData(account: Account) =
        obj("access_token" to UUID.randomUUID().toString().also { tokens[it] = account }, "user" to userJson(account))

    private fun userJson(a: Account) = obj("id" to a.id, "email" to a.email, "isNewUser" to a.policies.isEmpty(),
        "isPasswordSet" to (a.password != null), "phone" to a.phone, "phoneCountryCode" to a.phoneCountryCode, "homeCountry" to a.homeCountry)

    private fun settings(a: Account) = obj("availableEmailSubscriptionTypes" to JsonArray().apply {
        add(obj("id" to "weekly", "description" to "Weekly news")); add(obj("id" to "offers", "description" to "Special offers only"))
    }, "pushNotificationsEnabled" to a.push, "emailSubscriptionEnabled" to a.emailSubscription, "emailSubscriptionTypeId" to a.subscriptionTypeId)

    private fun changePassword(a: Account, b: JsonObject): MockResponse = when {
        a.password != b["oldPassword"].asString -> error(400, "incorrectPassword", "wrong password")
        b["newPassword"].asString != b["confirmPassword"].asString -> error(400, "passwordConfirmationMismatch", "passwords differ")
        b["newPassword"].asString.length < 6 -> error(400, "invalidNewPassword", "too short")
        else -> ok().also { a.password = b["newPassword"].asString }
    }

    private fun consult(a: Account, b: JsonObject): MockResponse {
        val policyId = b["policyId"].asString
        if (a.policies.values.none { it["id"].asString == policyId }) return error(404, "notFound", "no policy")
        val id = UUID.randomUUID().toString()
        a.conclusions += obj("id" to id, "policyId" to policyId, "creationTime" to dateFormat.format(Date()))
        return ok(obj("sessionId" to "session-$id", "requestId" to id))
    }

    /** Days of cover, both ends counted; a year for a yearly policy. */
    private fun days(b: JsonObject): Long = if (b["yearly"]?.asBoolean == true) 365 else
        TimeUnit.MILLISECONDS.toDays(dateFormat.parse(b["periodTo"].asString)!!.time - dateFormat.parse(b["periodFrom"].asString)!!.time) + 1

    private fun travellerFactor(b: JsonObject): Double = b["ageGroups"].asJsonArray.sumOf { id ->
        ageGroups.first { it[0] == id.asLong }[5] as Double
    }

    private fun territory(b: JsonObject): Double = b["countries"].asJsonArray.maxOf { c ->
        territoryFactor.getValue(countries.first { s -> s.third.any { it.first == c.asString } }.second)
    }

    /** A promo code that is given and is no offer of ours. */
    private fun refused(promo: JsonElement?) = promo != null && !promo.isJsonNull && promo.asString.isNotBlank() && discount(promo) == 0

    private fun discount(promo: JsonElement?): Int = promo?.takeIf { !it.isJsonNull }?.let { offers[it.asString.uppercase()] } ?: 0

    /** Prices of each program for the trip in the request, its options included when asked. */
    private fun rates(b: JsonObject): JsonObject {
        val base = days(b) * travellerFactor(b) * territory(b)
        val asked = b["programOptions"]?.takeIf { it.isJsonObject }?.asJsonObject
        val off = discount(b["promo"])
        return obj("territoryAnalyticsName" to "territory-${territory(b)}", "programs" to JsonArray().apply {
            programs.forEachIndexed { i, p ->
                val chosen = asked?.get(p[0].toString())?.asJsonArray?.map { it.asLong }.orEmpty()
                val opts = options.map { o ->
                    val price = round(base * (o[3] as Double))
                    obj("id" to o[0], "option" to o[1], "name" to o[2], "description" to "${o[2]} cover", "isEnabled" to (o[0] in chosen),
                        "canBeChanged" to true, "price" to price, "basePrice" to null, "priceCurrency" to "EUR", "analyticsName" to o[1])
                }
                val full = round(base * (p[4] as Double) + opts.filter { it["isEnabled"].asBoolean }.sumOf { it["price"].asDouble })
                add(obj("id" to p[0], "programId" to p[0], "programCode" to p[1], "programName" to p[2], "description" to "${p[2]} cover",
                    "altDescription" to "${p[2]} cover", "insuranceCurrency" to "EUR", "default" to (i == 0), "amount" to p[3],
                    "price" to round(full * (100 - off) / 100), "priceCurrency" to "EUR", "basePrice" to if (off > 0) full else null,
                    "analyticsName" to p[1], "additionalOptions" to JsonArray().apply { opts.forEach(::add) }))
            }
        })
    }

    private fun round(v: Double) = Math.round(v * 100) / 100.0

    /** A policy waiting for its payment; the gateway asks for a card check at its url only for new cards. */
    private fun createDraft(b: JsonObject, me: Account?): MockResponse {
        val id = b["policyId"]?.takeIf { !it.isJsonNull }?.asString ?: UUID.randomUUID().toString()
        b.addProperty("ownerToken", me?.email)
        drafts[id] = b
        return ok(obj("policyId" to id, "paymentGateway" to gateway(id, b["paymentMethodId"] == null)))
    }

    private fun gateway(id: String, check: Boolean) = obj("url" to if (check) "${url()}/3ds/$id" else "", "httpVerb" to "POST",
        "httpHeaders" to JsonObject(), "body" to "{\"id\":\"pay-$id\"}", "ephemeralKey" to "", "publishableKey" to "", "customerId" to "", "clientSecret" to "")

    private fun pay(b: JsonObject, me: Account?, prolong: Boolean = false): MockResponse {
        val id = (b["policyId"] ?: b["id"])?.takeIf { !it.isJsonNull }?.asString ?: UUID.randomUUID().toString()
        val draft = drafts[id] ?: b
        // A card whose number ends in 3220 must pass the bank's check first, paid or not: the gateway names the check's page, once.
        val card = (b["paymentMethod"] ?: draft["paymentMethod"])?.takeIf { it.isJsonObject }?.asJsonObject
        if (!prolong && !draft.has("prolong") && card?.get("cardNumber")?.asString?.filter(Char::isDigit)?.endsWith("3220") == true && !draft.has("checked")) {
            drafts[id] = draft.apply { addProperty("checked", true) }
            return ok(obj("policy" to obj("id" to id), "paymentGateway" to gateway(id, true)))
        }
        if (!paid) return error(419, "paymentFail", "payment declined")
        drafts.remove(id)
        if (prolong || draft.has("prolong")) {
            val asked = if (prolong) b else draft
            val owner = me ?: return error(401, "unauthorized", "no session")
            val policy = owner.policies.values.firstOrNull { it["id"].asString == asked["id"].asString } ?: return error(404, "notFound", "no policy")
            policy.addProperty("to", asked["periodTo"].asString)
            return ok(obj("policy" to policy))
        }
        // A policy already paid for is handed back, not sold again (the purchase that follows its payment).
        accounts.values.firstNotNullOfOrNull { a -> a.policies.values.firstOrNull { it["id"].asString == id } }?.let { return ok(obj("policy" to it)) }
        val email = draft["email"]?.asString ?: me?.email ?: return error(400, "invalidUser", "no buyer")
        val known = accounts[email.lowercase()]
        val owner = me ?: known ?: Account(email, null).also { accounts[email.lowercase()] = it }
        owner.phone = draft["phone"]?.asString ?: owner.phone
        draft["paymentMethod"]?.takeIf { it.isJsonObject }?.asJsonObject?.let { card ->
            // A card paid with is kept for later purchases, as the card service's token stands for it.
            val cardId = "card-${owner.cards.size + 1}"
            owner.cards[cardId] = obj("id" to cardId, "PaymentMethodId" to card["token"].asString, "CardType" to card["type"].asString,
                "EndsWith" to card["cardNumber"].asString.takeLast(4), "CardExpirationDate" to dateFormat.format(Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(730))),
                "Flow" to (draft["flow"]?.asInt ?: 3))
        }
        val policy = issue(id, draft)
        owner.policies[policy["policyNumber"].asString] = policy
        return ok(obj("policy" to policy, "authData" to if (me == null && known == null) authData(owner) else null,
            "existingUser" to if (me == null && known != null) obj("email" to known.email, "isPasswordSet" to (known.password != null)) else null,
            "paymentGateway" to null, "payUPaymentId" to "pay-$id", "bodyAuthorizations" to null))
    }

    private fun issue(id: String, d: JsonObject): JsonObject {
        val program = programs.firstOrNull { it[0] == d["mainProgramId"]?.takeIf { e -> !e.isJsonNull }?.asLong } ?: programs[0]
        val persons = d["persons"]?.asJsonArray ?: JsonArray()
        val price = rates(JsonObject().apply {
            add("countries", d["countries"]); add("yearly", d["yearly"]); add("periodFrom", d["periodFrom"]); add("periodTo", d["periodTo"])
            add("ageGroups", JsonArray().apply { repeat(persons.size().coerceAtLeast(1)) { add(2) } }); add("promo", d["promo"])
        })["programs"].asJsonArray.first { it.asJsonObject["id"].asLong == program[0] }.asJsonObject["price"].asString
        return obj("region" to d["countries"].asJsonArray.joinToString { it.asString }, "from" to d["periodFrom"].asString, "to" to d["periodTo"].asString,
            "insuranceAmount" to "${program[3]} EUR", "price" to price, "options" to "", "policyNumber" to "P-${1000 + accounts.values.sumOf { it.policies.size }}",
            "countryImgUrl" to "${url()}/img/policy.jpg", "id" to id, "travellers" to JsonArray().apply {
                persons.forEach { p -> add(p.asJsonObject.deepCopy().apply { addProperty("id", UUID.randomUUID().toString()) }) }
            }, "contacts" to obj("email" to d["email"]?.asString, "phone" to d["phone"]?.asString), "isYearly" to d["yearly"].asBoolean,
            "availableConsultationTypes" to JsonArray().apply { add(obj("id" to 1, "name" to "Therapist")) },
            "analyticsTransactionRevenue" to price.toDouble(), "analyticsTransactionId" to id, "territoryAnalyticsName" to program[1])
    }

    private fun prolongationPrice(b: JsonObject, me: Account?): MockResponse {
        val policy = me?.policies?.values?.firstOrNull { it["id"].asString == b["id"].asString } ?: return error(404, "notFound", "no policy")
        val extra = TimeUnit.MILLISECONDS.toDays(dateFormat.parse(b["periodTo"].asString)!!.time - dateFormat.parse(policy["to"].asString)!!.time)
        if (extra <= 0) return error(400, "invalidPeriod", "the new end is not later")
        if (refused(b["promo"])) return error(400, "invalidPromo", "unknown promo code")
        val price = round(extra * policy["travellers"].asJsonArray.size().coerceAtLeast(1).toDouble())
        val off = discount(b["promo"])
        return ok(obj("price" to round(price * (100 - off) / 100), "basePrice" to if (off > 0) price else null, "currency" to "EUR"))
    }

    private fun cardToken(b: JsonObject): MockResponse {
        val number = b["card_number"].asString.filter { it.isDigit() }
        return ok(obj("token" to UUID.randomUUID().toString(), "created" to dateFormat.format(Date()), "type" to "tokenized", "state" to "valid",
            "vendor" to if (number.startsWith("4")) "VISA" else "MASTERCARD", "issuer" to "", "level" to "", "pass_luhn_validation" to luhn(number),
            "token_type" to "credit_card", "bin_number" to number.take(6), "card_type" to "CREDIT", "country_code" to "", "holder_name" to b["holder_name"].asString,
            "expiration_date" to b["expiration_date"].asString, "last_4_digits" to number.takeLast(4), "encrypted_cvv" to "enc-${UUID.randomUUID()}"))
    }

    /** A number that passes Luhn, an expiry (MM/YY or MM/YYYY) not past, and a CVC. */
    private fun wellFormed(b: JsonObject): Boolean {
        val expiry = b["expiration_date"]?.asString.orEmpty().filter(Char::isDigit)
        val month = expiry.take(2).toIntOrNull() ?: return false
        val year = expiry.drop(2).toIntOrNull()?.let { if (it < 100) 2000 + it else it } ?: return false
        return luhn(b["card_number"]?.asString.orEmpty().filter(Char::isDigit)) && month in 1..12 &&
            !YearMonth.of(year, month).isBefore(YearMonth.now()) && !b["credit_card_cvv"]?.asString.isNullOrBlank()
    }

    private fun luhn(n: String) = n.isNotEmpty() && n.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> if (d > 9) d - 9 else d } else it } }.sum() % 10 == 0

    private fun pdf(item: JsonObject?): MockResponse = if (item == null) MockResponse().setResponseCode(404) else MockResponse()
        .setHeader("Content-Type", "application/pdf").setBody(Buffer().writeUtf8("%PDF-1.4\n% ${item}\n%%EOF\n"))

    private fun remove(map: MutableMap<String, JsonObject>, id: String) = if (map.remove(id) != null) ok() else MockResponse().setResponseCode(404)

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.contains('=') }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun json(body: String): JsonObject = JsonParser.parseString(body).asJsonObject

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> add(k, gson.toJsonTree(v)) } }

    private fun ok(body: JsonElement? = null) = MockResponse().setResponseCode(200).setBody(body?.toString() ?: "")
        .setHeader("Content-Type", "application/json")

    private fun error(code: Int, errorCode: String, description: String) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(obj("error" to obj("code" to errorCode, "description" to description)).toString())
}
