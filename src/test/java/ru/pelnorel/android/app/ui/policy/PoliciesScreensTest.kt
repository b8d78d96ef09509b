/*
 * Checks the logged-in policies screens for a user whose policies were bought directly on
 * AppStart's server. buy() posts a purchase while the server's paid flag is on and records the
 * policy number from its answer. mainScreen() registers a fresh account, buys one policy per start
 * date and logs in, leaving account and policyNumber set for the assertions. Each test then drives
 * the drawer, the options list or the detail's action row. It checks what the platform was handed:
 * started intents, DownloadManager requests, a print adapter's output, or the server's account
 * state. After each test the DI root and FileProvider's root cache are cleared by reflection.
 */
package ru.pelnorel.android.app.ui.policy

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import java.io.File
import java.time.LocalDate
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.ui.buyflow.country.ChooseCountryFragment
import ru.pelnorel.android.app.ui.common.ErrorPanelFragment
import ru.pelnorel.android.app.ui.launch.LaunchActivity
import ru.pelnorel.android.app.ui.policy.detail.DetailPolicyFragment
import ru.pelnorel.android.app.ui.policy.main.SetPasswordDialog
import ru.pelnorel.android.app.waitFor
import ru.pelnorel.android.app.withText
import ru.pelnorel.android.stub.ApiServer

/**
 * The policies screens from the app's start: a user who bought a policy on the web logs in and sees it on
 * the main screen, opens its detail, downloads, prints and shares its document, lists the policies, consults the online
 * doctor and downloads the medical data; a buyer without a password sets one.
 */
@RunWith(RobolectricTestRunner::class)
class PoliciesScreensTest {

    /**
     * Set on every buy(); after several purchases it holds the last one's number.
     */
    private lateinit var policyNumber: String
    /**
     * Set by mainScreen(); tests read and change its policies and conclusions directly, on the
     * server's side.
     */
    private lateinit var account: ApiServer.Account

    @After
    fun forgetTheApp() {
        // TripApp builds the DI root once per process: the next test starts as a fresh install.
        AndroidInjector::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps its roots per process; Robolectric gives each test new directories.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /**
     * Fails with every visible text when the view is missing; otherwise clicks it and then calls
     * AppStart.settle(500).
     */
    private fun Activity.tap(view: View?) =
        (view ?: throw AssertionError("Not on the screen: ${AppStart.texts(window.decorView)}")).performClick().also { AppStart.settle(500) }

    /** Buys a policy for [email] on the stand-in server, paid there by test code, as the web shop does; its answer. */
    private fun buy(email: String, from: LocalDate = LocalDate.of(2030, 7, 1)): String {
        // paid is on only for this request and switched off after it, so the app's own later
        // requests see the flag off.
        val server = AppStart.server
        server.paid = true
        // The trip covers 14 days: periodTo is from plus 13 days, so a start on the 1st ends on
        // the 14th, both at midnight.
        val body = """{"email":"$email","countries":["DE"],"yearly":false,"periodFrom":"${from}T00:00:00",
            "periodTo":"${from.plusDays(13)}T00:00:00","persons":[{"firstName":"Anna","lastName":"Smith","birthDate":"1990-05-01T00:00:00"}]}"""
        val answer = OkHttpClient().newCall(Request.Builder().url("${server.url()}/purchase")
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().body()!!.string()
        server.paid = false
        // The number is cut from the raw JSON by regex, the first match; an answer without one
        // fails on the !!.
        policyNumber = Regex("\"policyNumber\":\"([^\"]+)\"").find(answer)!!.groupValues[1]
        return answer
    }

    /** A user who bought policies starting on [starts] on the web logs in through the app. */
    private fun mainScreen(vararg starts: LocalDate): Activity {
        // nanoTime gives each call its own e-mail, so a registration does not meet an earlier
        // account.
        val email = "traveller${System.nanoTime()}@example.com"
        account = AppStart.server.register(email, "secret1")
        // With no dates one policy with the default start is bought; with several they are bought
        // in argument order, so policyNumber ends as the last one's.
        starts.toList().ifEmpty { listOf(LocalDate.of(2030, 7, 1)) }.forEach { buy(email, it) }
        return AppStart.logIn(email, "secret1")
    }

    /**
     * Walks every fragment depth-first, nested child fragments included, since dialogs and screens
     * can sit inside other fragments.
     */
    private fun fragments(a: Activity): List<Fragment> {
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        return (a as FragmentActivity).supportFragmentManager.fragments.flatMap { all(it) }
    }

    private fun Activity.drawer(item: Int) {
        // performIdentifierAction runs the menu item's action directly, without opening the
        // drawer.
        findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0)
        AppStart.settle()
    }

    private fun Activity.openDetail(): ViewGroup {
        // Opens the first policy card; the detail's actions sit in policyActions, where the tests
        // take download first, print second and share last.
        tap(findViewById<RecyclerView>(R.id.policiesList).getChildAt(0))
        AppStart.settle()
        return findViewById(R.id.policyActions)
    }

    private fun downloads(a: Activity): List<DownloadManager.Request> {
        val manager = shadowOf(a.getSystemService(DownloadManager::class.java))
        // Probes ids 0 to requestCount inclusive and drops ids with no request, leaving every
        // queued request in that range.
        return (0L..manager.requestCount).mapNotNull { manager.getRequest(it) }
    }

    private fun texts(activity: Activity) = AppStart.texts(activity.window.decorView)

    @Test
    fun mainScreenShowsTheUsersPolicy() {
        val activity = mainScreen()
        // The main screen shows the number prefixed with №; on failure the message is every
        // visible text.
        assertTrue(texts(activity).toString(), "№ $policyNumber" in texts(activity))
    }

    @Test
    fun theOptionsBuyAnotherPolicyAndTheDrawerLogsOut() {
        val activity = mainScreen()
        val options = activity.findViewById<RecyclerView>(R.id.policiesOptionsList)
        options.scrollToPosition(options.adapter!!.itemCount - 1) // more policies, the last card
        AppStart.settle(500)
        activity.tap(activity.findViewById(R.id.buyNewPolicy))
        waitFor { fragments(activity).any { it is ChooseCountryFragment && it.isResumed } }
        assertTrue(fragments(activity).any { it is ChooseCountryFragment && it.isResumed })
        // Back leaves the buy flow before the drawer's logout is used.
        activity.onBackPressed()
        AppStart.settle()
        activity.drawer(R.id.nav_logout)
        waitFor { activity.findViewById<View>(R.id.enterContainer) != null } // the non-auth home's log-in card
        assertTrue(texts(activity).toString(), activity.findViewById<View>(R.id.enterContainer) != null)
    }

    @Test
    fun tappingThePolicyOpensItsDetail() {
        val activity = mainScreen()
        activity.openDetail()
        assertEquals("№ $policyNumber", activity.findViewById<TextView>(R.id.policyNumber).text.toString())
        assertTrue(texts(activity).toString(), "DE" in texts(activity))
    }

    @Test
    fun sharingTheDetailHandsOnThePolicyDocument() {
        val activity = mainScreen()
        val actions = activity.openDetail()
        // Share starts a chooser; the intent actually shared travels inside it as EXTRA_INTENT.
        activity.tap(actions.getChildAt(actions.childCount - 1)) // share, the last action
        AppStart.settle()
        val chooser = shadowOf(activity).nextStartedActivity
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared EXTRA_STREAM URI is opened through the content resolver, which relies on
        // FileProvider's roots being reset for this test's directories.
        val pdf = activity.contentResolver.openInputStream(sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.reader().readText()
        assertTrue(pdf, pdf.startsWith("%PDF") && policyNumber in pdf)
    }

    @Test
    fun downloadingTheDetailQueuesThePolicyDocument() {
        val activity = mainScreen()
        // With storage already granted, the download goes straight to DownloadManager.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.tap(activity.openDetail().getChildAt(0)) // download, the first action
        val request = shadowOf(downloads(activity).single())
        // The document is fetched from /api/v1/Pdf by the policy's server id, not its number.
        assertEquals("/api/v1/Pdf", request.uri.path)
        val policyId = account.policies.getValue(policyNumber)["id"].asString
        assertEquals(policyId, request.uri.getQueryParameter("policyId"))
    }

    @Test
    fun printingTheDetailWritesThePolicyDocumentToThePrinter() {
        val activity = mainScreen()
        activity.tap(activity.openDetail().getChildAt(1)) // print
        AppStart.settle()
        // The print system has the adapter the screen handed it write to its destination.
        val adapter = fragments(activity).filterIsInstance<DetailPolicyFragment>().single().pdfDocumentAdapter.get()
        val out = File(activity.cacheDir, "printed.pdf")
        // Writes all pages to a new file; only the failure callback is overridden, so a failed
        // write throws.
        adapter.onWrite(arrayOf(PageRange.ALL_PAGES), ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE), null,
            object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFailed(error: CharSequence?) = throw AssertionError(error)
            })
        val pdf = out.readText()
        assertTrue(pdf, pdf.startsWith("%PDF") && policyNumber in pdf)
    }

    @Test
    fun printingADocumentTheServerNoLongerHasShowsAnError() {
        val activity = mainScreen()
        val actions = activity.openDetail()
        // The detail is already open; emptying the account's policies now leaves the print request
        // without a document, which must raise the error panel.
        account.policies.clear()
        activity.tap(actions.getChildAt(1)) // print
        AppStart.settle()
        assertTrue(fragments(activity).any { it is ErrorPanelFragment })
    }

    @Test
    fun aBuyerWithoutPasswordSetsOneFromTheMainScreen() {
        val email = "buyer${System.nanoTime()}@example.com"
        // The purchase answer carries an access token for a buyer who has no password yet.
        val token = Regex("\"access_token\":\"([^\"]+)\"").find(buy(email))!!.groupValues[1]
        // The shop's sign-in link opens the app as this buyer.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://policyhub.example/login?token=$token"))
        // Built directly from the link intent and recorded as AppStart.launched, as other launches
        // are.
        val activity = Robolectric.buildActivity(LaunchActivity::class.java, link).setup().also { AppStart.launched = it }.get()
        waitFor { activity.findViewById<View>(R.id.setPasswordBtn) != null }
        activity.tap(activity.findViewById(R.id.setPasswordBtn))
        val dialog = fragments(activity).single { it is SetPasswordDialog }.requireView()
        val save = dialog.findViewById<View>(R.id.textApplyChange)
        // Three characters are too few, so save stays disabled; "secret2" enables it.
        dialog.findViewById<EditText>(R.id.input1).setText("abc")
        assertFalse(save.isEnabled) // too short
        dialog.findViewById<EditText>(R.id.input1).setText("secret2")
        activity.tap(save)
        waitFor { fragments(activity).none { it is SetPasswordDialog } }
        // The new password reaches the server's account, not just the dialog.
        assertEquals("secret2", AppStart.server.accounts.getValue(email).password)
    }

    @Test
    fun policiesListShowsCurrentPoliciesFirstAndOpensADetail() {
        // A future policy first, then one started yesterday: policyNumber is the current one,
        // which the list must put first although it was bought last.
        val activity = mainScreen(LocalDate.of(2030, 7, 1), LocalDate.now().minusDays(1))
        activity.drawer(R.id.nav_policies)
        val list = activity.findViewById<RecyclerView>(R.id.policiesContainer)
        assertTrue("№ $policyNumber" in AppStart.texts(list.getChildAt(0))) // the current policy, bought last
        activity.tap(list.getChildAt(0))
        AppStart.settle()
        assertEquals("№ $policyNumber", activity.findViewById<TextView>(R.id.policyNumber).text.toString())
    }

    @Test
    fun onlineDoctorOpensTheDoctorsPageForANewConsultation() {
        val activity = mainScreen(LocalDate.now().minusDays(1))
        // Registering an https VIEW handler gives the consultation link an activity to resolve to,
        // so the started intent names its package.
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        val options = activity.findViewById<RecyclerView>(R.id.policiesOptionsList)
        options.scrollToPosition(options.adapter!!.itemCount - 1) // the doctor's card is near the end
        AppStart.settle(500)
        activity.tap(activity.withText(activity.getString(R.string.main_options_online_doctor)))
        waitFor { activity.withText("Consult a doctor") != null }
        activity.tap(activity.withText(activity.getString(R.string.doctor_consultation_start_consultation)))
        AppStart.settle()
        val page = shadowOf(activity).nextStartedActivity
        // The page's address carries the session the server opened, and the server records one
        // conclusion for the account.
        assertTrue(page.dataString, page.dataString!!.startsWith("https://widget.onlinedoctor.ru/consultation?session=session-"))
        assertEquals(browser.packageName, page.`package`)
        assertEquals(1, account.conclusions.size)
    }

    @Test
    fun medicalDataListsTheConclusionsAndDownloadsOne() {
        // The drawer offers medical data in Russian alone: this user chose it on an earlier run.
        RuntimeEnvironment.getApplication().getSharedPreferences("locale_manager", 0).edit().putString("currentLocale", "ru").commit()
        val activity = mainScreen(LocalDate.now().minusDays(1))
        val policyId = account.policies.getValue(policyNumber)["id"].asString
        // A conclusion is added on the server for this user's policy; the list must show it as its
        // only row.
        account.conclusions += JsonParser.parseString("""{"id":"c1","policyId":"$policyId","creationTime":"2026-03-05T10:00:00"}""").asJsonObject
        activity.drawer(R.id.nav_medical_data)
        val list = activity.findViewById<RecyclerView>(R.id.medicalData)
        waitFor { list.childCount > 0 }
        assertEquals(1, list.childCount)
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.tap(list.getChildAt(0))
        val request = shadowOf(downloads(activity).single())
        // The download request carries the app's bearer header; the test reuses it to fetch the
        // same URL and check the PDF names c1.
        val bearer = request.requestHeaders.single { it.first == "Authorization" }.second
        val pdf = OkHttpClient().newCall(Request.Builder().url(request.uri.toString()).header("Authorization", bearer).build()).execute().body()!!.string()
        assertTrue(pdf, pdf.startsWith("%PDF") && "c1" in pdf)
    }
}
