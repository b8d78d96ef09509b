package ru.pelnorel.android.app.ui.buyflow

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.ui.buyflow.personaldata.payment.ChoosePaymentFragment
import ru.pelnorel.android.app.ui.buyflow.result.ResultFragment
import ru.pelnorel.android.app.ui.buyflow.result.WritePermissionDialog
import ru.pelnorel.android.app.ui.policy.main.MainPoliciesFragment
import ru.pelnorel.android.app.ui.rate.RateDialog
import ru.pelnorel.android.app.waitFor
import ru.pelnorel.android.app.withText

/** A yearly policy's purchase that test code alone sets to paid ends on the result screen with its policy, then the buyer's policies. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class BuyFlowPaidPurchaseTest {

    @After
    fun tearDown() = forgetTheApp()

    @Test
    fun aPaidPurchaseEndsOnTheResultScreen() {
        AppStart.server.paid = true // test code alone sets the billing stand-in to paid
        val email = "anna${System.nanoTime()}@example.com"
        val a = toBuyFlow()
        a.toPersonalData(yearly = true)
        a.fillTraveller("05011990", email)
        // The payment block opens the method chooser, where the new card is picked.
        a.tap(a.step()!!.requireView().all().first { it.id == R.id.paymentContainer })
        val newCard = a.getString(R.string.payments_action_pay_web)
        waitFor { a.dialog<ChoosePaymentFragment>()?.let { a.withText(newCard, it) } != null }
        a.tap(row(a.withText(newCard, a.dialog<ChoosePaymentFragment>()!!)))
        a.tap(a.toCard("4242424242424242", "1230", "123").findViewById(R.id.paymentButton))
        waitFor { a.fragments().any { it is ResultFragment && it.isResumed } }
        val result = a.fragments().first { it is ResultFragment }.requireView()
        assertEquals(a.getString(R.string.policy_issued_subtitle), result.findViewById<TextView>(R.id.resultDescription).text)
        // The buyer's new account holds the policy, and the result card shows its number.
        val (number, policy) = AppStart.server.accounts.getValue(email).policies.entries.single()
        // The yearly switch made it a yearly policy, to the day before the start a year later.
        assertEquals(true to policy["from"].asString.take(4).toInt() + 1, policy["isYearly"].asBoolean to policy["to"].asString.take(4).toInt())
        assertEquals("\u2116 $number", result.findViewById<TextView>(R.id.resultPolicyTitle)?.text.toString())
        // "Save as PDF": storage refused shows the permission dialog; granted, the policy's document is queued.
        a.tap(result.findViewById(R.id.downloadOption))
        a.fragments().first { it is ResultFragment }.onRequestPermissionsResult(322, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PERMISSION_DENIED))
        AppStart.settle(500)
        assertTrue(a.fragments().any { it is WritePermissionDialog })
        shadowOf(a.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        a.tap(result.findViewById(R.id.downloadOption))
        val downloads = shadowOf(a.getSystemService(DownloadManager::class.java))
        val queued = (0L..downloads.requestCount).mapNotNull { downloads.getRequest(it) }.single()
        assertEquals(policy["id"].asString, shadowOf(queued).uri.getQueryParameter("policyId"))
        // Home goes to it, with the rate-app prompt; "rate" opens the store page.
        a.tap(result.findViewById(R.id.resultHomeButton))
        waitFor { a.fragments().any { it is MainPoliciesFragment && it.isResumed } }
        val store = ComponentName("org.example.store", "org.example.store.Main")
        shadowOf(a.packageManager).addActivityIfNotPresent(store)
        shadowOf(a.packageManager).addIntentFilterForActivity(store,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        a.tap(a.dialog<RateDialog>()?.findViewById(R.id.buttonRateApp))
        assertEquals("play.google.com", shadowOf(a).nextStartedActivity?.data?.host)
    }
}
