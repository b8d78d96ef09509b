/*
 * Checks BaseActivity's back handling. Fragments in the support manager are asked in order, asking
 * stops at the first whose handleBackPressed returns true, and the activity finishes when none
 * does. Host fills in the dependencies BaseActivity uses with minimal real objects, so the
 * activity can be created by Robolectric without injection.
 */
package ru.pelnorel.android.app.ui.base

import android.app.Activity
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelnorel.android.app.R
import ru.pelnorel.android.analytics.ActivityCallback
import ru.pelnorel.android.app.system.GooglePayHelper
import ru.zenvinex.NavigationContainer
import ru.zenvinex.Navigator

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class Screen(private val handles: Boolean) : BaseFragment() {
        override val layoutId = R.layout.f_progress
        /**
         * Counts how often this fragment was asked to handle back.
         */
        var asked = 0

        override fun handleBackPressed(): Boolean {
            asked++
            return handles
        }
    }

    class Host : BaseActivity() {
        override val layoutId = R.layout.a_main
        override val navigator = Navigator { }

        /**
         * The holder, Google Pay helper and analytics callback are assigned before super.onCreate,
         * so they are already set whenever the base class's onCreate uses them.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            navigatorHolder = NavigationContainer.create().navigatorHolder
            googlePayManager = GooglePayHelper()
            analyticsFeature = object : ActivityCallback {
                override fun onActivityReady(activity: Activity) {}
            }
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun backStopsAtTheFirstFragmentThatHandlesItAndFinishesWhenNoneDoes() {
        val activity = Robolectric.buildActivity(Host::class.java).create().start().get()
        // The answers are decline, handle, handle, added in that order under tags s0 to s2.
        val screens = listOf(Screen(false), Screen(true), Screen(true))
        screens.forEachIndexed { i, screen -> activity.supportFragmentManager.beginTransaction().add(screen, "s$i").commitNow() }

        activity.onBackPressed()
        // The first declined and the second handled, so the third was never asked.
        assertEquals(listOf(1, 1, 0), screens.map { it.asked })
        assertFalse(activity.isFinishing)

        // Leaves only the fragment that declines. Back then reaches no handler and the activity
        // finishes.
        activity.supportFragmentManager.beginTransaction().remove(screens[1]).remove(screens[2]).commitNow()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
