package ru.pelnorel.android.app.ui.support

import android.net.Uri
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.pelnorel.android.app.AppStart
import ru.pelnorel.android.app.ui.buyflow.forgetTheApp
import ru.pelnorel.android.app.ui.buyflow.toBuyFlow
import ru.pelnorel.android.app.ui.buyflow.toPersonalData
import ru.pelnorel.android.app.waitFor

/**
 * The deep-link and analytics jobs: Branch (against its stand-in) and the back end's events. A class of their
 * own: Branch keeps its session in static state, which many launches before them in one JVM would have used up.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinksAndAnalyticsTest {

    @After
    fun forget() = forgetTheApp()

    @Test
    fun aBranchLinksPartnerGoesWithTheRequestsToTheBackEnd() {
        // The link's data come back from Branch's stand-in; its userId makes the launch fetch the chat's configuration.
        AppStart.launch(Uri.parse("https://policyhub.example/offer?PartnerId=p7&userId=u1"))
        waitFor { AppStart.server.partnerIds.contains("p7") }
        assertTrue(AppStart.server.partnerIds.contains("p7"))
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    fun theBuyFlowsStepsReachTheAnalyticsOfBranchAndOfTheBackEnd() {
        toBuyFlow().toPersonalData()
        val steps = listOf("s_n_countries", "s_n_dates", "s_n_age", "s_n_tariffs", "s_n_travellers_data")
        waitFor { AppStart.server.branchEvents.containsAll(steps) && AppStart.server.events.contains("persons") }
        assertEquals(steps, AppStart.server.branchEvents.distinct())
        assertEquals(listOf("programs", "persons"), AppStart.server.events)
    }
}
