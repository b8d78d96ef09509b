/*
 * Exercises support and messaging under Robolectric, both through the home screen's cards and
 * through entry points Android itself would call: the notification service, a WorkManager worker,
 * and LaunchActivity started from a notification's or link's intent. The helpers find a view by
 * its visible text, click its nearest clickable ancestor, and search every nested fragment manager
 * for a shown dialog. Device apps are simulated by adding intent filters to Robolectric's package
 * manager. Each nextStartedActivity call pops one intent from a shadow's queue, so reads happen in
 * start order. After each test the billing flag and three static singletons are reset.
 */
package ru.pelnorel.android.app.ui.support

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.google.firebase.messaging.RemoteMessage
import io.intercom.android.sdk.Injector
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.activities.IntercomMessengerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.system.periodic.CheckSpecialOffersWorker
import ru.pelnorel.android.app.ui.buyflow.dialog
import ru.pelnorel.android.app.ui.buyflow.fillTraveller
import ru.pelnorel.android.app.ui.buyflow.fragments
import ru.pelnorel.android.app.ui.buyflow.tap
import ru.pelnorel.android.app.ui.buyflow.toBuyFlow
import ru.pelnorel.android.app.ui.buyflow.toCard
import ru.pelnorel.android.app.ui.buyflow.toPersonalData
import ru.pelnorel.android.app.ui.buyflow.result.ResultFragment
import ru.pelnorel.android.app.ui.common.ProgressDialogFragment
import ru.pelnorel.android.app.ui.call.online.OnlineCallDialog
import ru.pelnorel.android.app.ui.contacts.ContactsListDialog
import ru.pelnorel.android.app.ui.launch.LaunchActivity
import ru.pelnorel.android.app.ui.promocode.PromoCodePopup
import ru.pelnorel.android.app.ui.rate.RateDialog
import ru.pelnorel.android.app.waitFor
import ru.pelnorel.android.app.withText
import ru.pelnorel.android.notification.NotificationServiceImpl
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

/** The jobs (support, contact and messages) from the app's start, or as Android starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SupportJobsTest {

    /**
     * A getter, not a stored value, so each access reads the application Robolectric created for
     * the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun forgetTheApp() {
        // The purchase test sets paid to true; resetting it here keeps later tests on the unpaid
        // path.
        AppStart.server.paid = false
        // TripApp builds the DI root once per process: the next test starts as a fresh install.
        AndroidInjector::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // So does Intercom's SDK, with its client and its injector of the first application.
        listOf(Intercom::class.java, Injector::class.java).forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    }

    /** The view holding [text] (on the non-auth home's cards unless [root] is given), tapped where it takes taps. */
    private fun Activity.tap(text: String, root: View? = null) {
        // The home's card list, used whenever no root is given.
        val list = findViewById<RecyclerView>(R.id.scrollView)
        // With a root, only that subtree is searched. Otherwise the list is scrolled row by row
        // until withText finds a match, because only attached rows can be searched. The first
        // position that yields a view wins.
        val view = root?.let { withText(text, it) } ?: (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { i ->
            list.scrollToPosition(i).also { AppStart.settle(100) }
            withText(text, list)
        } ?: throw AssertionError("No $text on ${AppStart.texts(root ?: window.decorView)}")
        // The text view itself may not take clicks, so the click goes to the first ancestor with a
        // listener. first throws NoSuchElementException when no ancestor has one.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        AppStart.settle(500)
    }

    /**
     * Walks fragments depth first, including each child fragment manager's, so dialogs hosted
     * inside screens are found.
     */
    private fun all(m: FragmentManager): List<Fragment> = m.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * Returns the first added fragment of type T anywhere in the tree, or null when none is
     * currently added.
     */
    private inline fun <reified T : Fragment> Activity.shown(): T? =
        all((this as FragmentActivity).supportFragmentManager).filterIsInstance<T>().firstOrNull { it.isAdded }

    /** An app of the device that takes [action] on [scheme] links: a dialler, a mail app, a browser. */
    private fun install(action: String, scheme: String) {
        // One made-up component per scheme; addActivityIfNotPresent avoids duplicating it when a
        // test installs twice.
        val handler = ComponentName("device.$scheme", "Handler")
        shadowOf(app.packageManager).addActivityIfNotPresent(handler)
        // Implicit intents passed to startActivity resolve only to activities whose filter
        // includes CATEGORY_DEFAULT.
        shadowOf(app.packageManager).addIntentFilterForActivity(handler,
            IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
    }

    private fun Activity.openOnlineCall(): OnlineCallDialog {
        tap(getString(R.string.actions_call))
        // The online-call row lives inside the contacts dialog, so its root is passed to keep the
        // search out of the home list.
        tap(getString(R.string.actions_call_online), shown<ContactsListDialog>()!!.requireView())
        // The call dialog attaches asynchronously, so it is awaited before being returned; the
        // type argument below is inferred from the return type.
        waitFor { shown<OnlineCallDialog>() != null }
        return shown()!!
    }

    @Test
    fun contactsDialTheServersPhoneAndWriteToItsEmail() {
        install(Intent.ACTION_DIAL, "tel")
        install(Intent.ACTION_SENDTO, "mailto")
        // The server's contacts reach the app once its home shows; the home lists them from the app's next start on.
        AppStart.toNonAuth().also { waitFor { File(app.cacheDir, "contacts_cache").length() > 0 } }.finish()
        // enterContainer marks the home as laid out.
        val a = AppStart.launch().also { waitFor { it.findViewById<View>(R.id.enterContainer) != null } }
        a.tap(a.getString(R.string.actions_call))
        a.tap("+7 800 000 00 00", a.shown<ContactsListDialog>()!!.requireView())
        // Pops the dial intent, so the later read gets the mail intent.
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+7 800 000 00 00", dial.action to dial.dataString)
        a.tap("help@insurer.example")
        // The address is carried in EXTRA_EMAIL as an array; single fails if it holds none or
        // several.
        assertEquals("help@insurer.example", shadowOf(a).nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }

    @Test
    fun anOnlineCallConnectsWithTheServersTokenTurnsTheSpeakerOnAndHangsUp() {
        // With the permission granted up front, the call proceeds without a permission request,
        // unlike the denied test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val a = AppStart.toNonAuth()
        val call = a.openOnlineCall()
        // The chronometer shows once the call connects. The view may still be null while waiting,
        // hence the safe calls.
        waitFor { call.view?.findViewById<View>(R.id.chronometer)?.visibility == View.VISIBLE }
        call.requireView().findViewById<View>(R.id.callEnableDynamicButton).performClick()
        // The speaker button must switch the real AudioManager, as read back from the system
        // service.
        assertTrue(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn)
        call.requireView().findViewById<View>(R.id.callEndButton).performClick()
        AppStart.settle()
        // Hanging up must remove the call dialog from its fragment manager.
        assertFalse(call.isAdded)
    }

    @Test
    fun anOnlineCallIsRefusedWhenTheMicrophoneIsDenied() {
        val a = AppStart.toNonAuth()
        val call = a.openOnlineCall()
        // Without a grant the app asks for RECORD_AUDIO alone. Its request code is reused to
        // answer the request as denied.
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        AppStart.settle()
        // Denial swaps the call's layout: a settings view is present and the chronometer is
        // absent.
        assertNotNull(call.requireView().findViewById<View>(R.id.settings))
        assertNull(call.requireView().findViewById<View>(R.id.chronometer))
    }

    @Test
    fun theChatRowOpensTheMessengerConfiguredFromTheServer() {
        val a = AppStart.toNonAuth()
        a.tap(a.getString(R.string.actions_chat))
        // Intercom opens its messenger from the application, set up with the app id of the server's answer.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val messenger = shadowOf(app).nextStartedActivity
        // Injector.get() is the singleton cleared in forgetTheApp, so its app id here can only
        // come from this test's setup.
        assertEquals(IntercomMessengerActivity::class.java.name to "local-app",
            messenger.component?.className to Injector.get().appIdentity.appId())
    }

    @Test
    fun theChatRowLeavesNoSpinnerOnTheHomeOnceTheMessengerOpens() {
        val a = AppStart.toNonAuth()
        a.tap(a.getString(R.string.actions_chat))
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        AppStart.settle()
        // Once the messenger has started, no ProgressDialogFragment may remain added anywhere in
        // the home's fragment tree.
        assertNull(a.shown<ProgressDialogFragment>())
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    fun theFaqCardOpensTheHelpCentreInRussia() {
        val a = AppStart.toNonAuth()
        a.tap(a.getString(R.string.non_auth_faq_title))
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val faq = shadowOf(a).nextStartedActivity
        assertEquals(CustomHelpCenterActivity::class.java.name, faq.component?.className)
        // Building the activity from the captured intent shows it can start and does not finish at
        // once.
        assertFalse(Robolectric.buildActivity(CustomHelpCenterActivity::class.java, faq).setup().get().isFinishing)
    }

    @Test
    fun outsideRussiaTheFaqCardOpensTheSupportPageInTheBrowser() {
        val a = AppStart.toNonAuth()
        // Installed after the home shows; only the tap needs an app to resolve the view intent.
        install(Intent.ACTION_VIEW, "https")
        a.tap(a.getString(R.string.non_auth_faq_title))
        val page = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://support.example", page.action to page.dataString)
    }

    @Test
    fun theSpecialOffersWorkerTheAppSchedulesFetchesTheServersOffers() {
        AppStart.launch()
        // Launching the app enqueues unique work under this name. single fails if there is none or
        // more than one.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Pelnorel_special_offers_work_tag").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        // WorkManager's own way to make the worker: its default factory, by class name, with the run's parameters.
        val executor = Executors.newSingleThreadExecutor()
        val run = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> SettableFuture.create() }, ForegroundUpdater { _, _, _ -> SettableFuture.create() })
        // The default factory builds the worker by reflection from its class name with these
        // parameters.
        val worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(app, CheckSpecialOffersWorker::class.java.name, run)
        // doWork runs directly on the test thread. Success is the result the worker returns after
        // fetching the server's offers.
        assertEquals(ListenableWorker.Result.success(), (worker as CheckSpecialOffersWorker).doWork())
    }

    @Test
    fun aPushWithAnOfferOpensTheAppOnThePromoCodePopup() {
        // Only the access matters; the value is discarded.
        AppStart.server
        val service = Robolectric.buildService(NotificationServiceImpl::class.java).create().get()
        // Gives a validUntil one day ahead in epoch seconds: 1,000,000,000,000 ms becomes
        // 1,000,000,000 s plus 86,400, giving 1,000,086,400.
        val until = (System.currentTimeMillis() / 1000 + 86_400).toString()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("promo", "PUSH20"); putString("discount", "20"); putString("validUntil", until) }))
        // Unwraps the single posted notification's PendingIntent to the Intent a tap would launch.
        val open = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntent
        // A new user sees the offer once the onboarding is left.
        val a = AppStart.toNonAuth(Robolectric.buildActivity(LaunchActivity::class.java, open).setup().get())
        waitFor { a.shown<PromoCodePopup>()?.view != null }
        val popup = a.shown<PromoCodePopup>()!!.requireView()
        assertEquals("PUSH20", popup.findViewById<TextView>(R.id.textPromoCode).text.toString())
        // The title builds in the discount value as a percentage.
        assertEquals("Special offer: 20% off", popup.findViewById<TextView>(R.id.textTitle).text.toString())
    }

    @Test
    fun pushTokenGoesOnAndMessageIsPostedOpeningTheApp() {
        val service = Robolectric.buildService(NotificationServiceImpl::class.java).create().get()
        // Intercom's own push client takes the token; before the app has set Intercom up it keeps it to itself.
        service.onNewToken("fcm-token-1")
        // The token alone must not set Intercom up; its injector stays uninitialised until the app
        // does so.
        assertTrue(Injector.isNotInitialised())
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("promo", "PUSH20") }))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Pushes are posted on the trip_insurance channel.
        assertEquals("trip_insurance", posted.channelId)
        val open = shadowOf(posted.contentIntent).savedIntent
        // The tap target is LaunchActivity, carrying the push's promo as an extra.
        assertEquals(LaunchActivity::class.java.name to "PUSH20", open.component!!.className to open.getStringExtra("promo"))
    }

    @Test
    fun aSecondPushOpensTheAppWithItsOwnData() {
        val service = Robolectric.buildService(NotificationServiceImpl::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("promo", "PUSH20") }))
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("promo", "PUSH30") }))
        // The second push replaces the first notification, and a tap on it opens the app with the second push's data.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Both pushes share one notification slot. single fails if the second was posted beside
        // the first, and the extra must come from the second.
        assertEquals("PUSH30", shadowOf(posted.contentIntent).savedIntent.getStringExtra("promo"))
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    fun theRatePromptAfterAPurchaseClosesOnCancel() {
        // The home-button path is expected to raise the rate prompt only after a paid purchase.
        AppStart.server.paid = true // test code alone sets the billing stand-in to paid
        val a = toBuyFlow().apply { toPersonalData() }
        // A birth date typed as digits only, with an email that differs on every run.
        a.fillTraveller("05011990", "rate${System.nanoTime()}@example.com")
        a.tap(a.toCard("4242424242424242", "1230", "123").findViewById(R.id.paymentButton))
        // Waits for the result screen to be resumed, not just added, before its button is read.
        waitFor { a.fragments().any { it is ResultFragment && it.isResumed } }
        val home = a.fragments().first { it is ResultFragment }.requireView().findViewById<View>(R.id.resultHomeButton)
        a.tap(home)
        a.tap(a.dialog<RateDialog>()?.findViewById(R.id.buttonCancel))
        // After cancel, no RateDialog view remains.
        assertNull(a.dialog<RateDialog>())
    }

    @Test
    fun aDynamicLinksUtmParametersAreCapturedAtTheStart() {
        AppStart.server
        val link = "https://policyhub.example/start?utm_source=news&utm_campaign=spring"
        // The link as the Dynamic Links service hands it to the app: its data and the resolved link's extra.
        val open = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, LaunchActivity::class.java)
        // The link goes into the extra under the key the Dynamic Links library reads from the
        // launching intent, with the other fields left empty or zero.
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData(null, link, 0, 0L, Bundle(), null), open,
            "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        // setup takes the activity through create, start and resume, which is where the link is
        // read.
        Robolectric.buildActivity(LaunchActivity::class.java, open).setup()
        AppStart.settle(500)
        val utm = PreferenceManager.getDefaultSharedPreferences(app)
        // Both UTM values are expected in the default shared preferences under their own parameter
        // names.
        assertEquals("news" to "spring", utm.getString("utm_source", null) to utm.getString("utm_campaign", null))
    }
}
