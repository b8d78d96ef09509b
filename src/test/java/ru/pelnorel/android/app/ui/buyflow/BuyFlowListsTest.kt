/*
 * Exercises four buy-flow RecyclerView adapters through real, laid-out lists. The rows() helper
 * attaches an adapter to a RecyclerView with a LinearLayoutManager and lays it out, so holders are
 * bound and know their adapter positions. Each test then clicks views in the bound rows and checks
 * either what the adapter's listener received or the rows' text, visibility and enabled state. The
 * listeners are anonymous objects that record calls into local lists.
 */
package ru.pelnorel.android.app.ui.buyflow

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.ui.buyflow.agegroups.AgeGroupAdapter
import ru.pelnorel.android.app.ui.buyflow.agegroups.AgeGroupClickListener
import ru.pelnorel.android.app.ui.buyflow.agegroups.AgeGroupModel
import ru.pelnorel.android.app.ui.buyflow.date.CalendarAdapter
import ru.pelnorel.android.app.ui.buyflow.date.CalendarDayItemModel
import ru.pelnorel.android.app.ui.buyflow.date.DateSelectionListener
import ru.pelnorel.android.app.ui.buyflow.date.MonthTitleItem
import ru.pelnorel.android.app.presentation.buyflow.personaldata.QuickTraveller
import ru.pelnorel.android.app.ui.buyflow.personaldata.QuickTravellerAdapter
import ru.pelnorel.android.app.ui.buyflow.personaldata.QuickTravellerListener
import ru.pelnorel.android.app.ui.buyflow.rate.OptionClickListener
import ru.pelnorel.android.app.ui.buyflow.rate.OptionModel
import ru.pelnorel.android.app.ui.buyflow.rate.OptionsAdapter
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BuyFlowListsTest {

    /** The rows as a laid-out RecyclerView shows them, so holders know their positions. */
    private fun RecyclerView.Adapter<*>.rows(): RecyclerView {
        // Exact measure specs followed by layout() are what make the RecyclerView create and bind
        // child views; without them getChildAt would find no rows.
        val context = RuntimeEnvironment.getApplication()
        return RecyclerView(context).also { list ->
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = this
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
        }
    }

    @Test
    fun calendarTakesTapsOnAvailableDaysOnly() {
        val tapped = mutableListOf<Int>()
        val adapter = CalendarAdapter(
            listOf(
                MonthTitleItem("june 2030"),
                CalendarDayItemModel(Date(), "1", isSelectable = true),
                CalendarDayItemModel(Date(), "2", isSelectable = true, isLimitIncreased = true)
            ),
            object : DateSelectionListener {
                override fun onDateSelected(position: Int) {
                    tapped += position
                }
            }
        )
        // The lookup is read straight from the adapter, without layout: the month title at
        // position 0 spans all 7 columns, one full week row.
        assertEquals(7, adapter.createSpanSizeLookup().getSpanSize(0))
        val rows = adapter.rows()
        // The model holds "june 2030" but the bound row shows it capitalised, so the binding
        // changes the first letter.
        assertEquals("June 2030", rows.getChildAt(0).findViewById<TextView>(R.id.monthName).text)

        // Both days are selectable, but the day with isLimitIncreased set does not report its tap:
        // only position 1 reaches onDateSelected.
        rows.getChildAt(1).performClick()
        rows.getChildAt(2).performClick()
        assertEquals(listOf(1), tapped)
    }

    @Test
    fun ageGroupCountNeverGoesBelowZero() {
        val counts = mutableListOf<Int>()
        // The count starts at 0, so the first decrement tests the floor.
        val group = AgeGroupModel(7, "Adults", "18-64", 0)
        val row = AgeGroupAdapter(listOf(group), object : AgeGroupClickListener {
            override fun onIncrement(id: Long, count: Int) {
                counts += count
            }

            // Decrements are recorded negated, so a decrement that reported a positive count would
            // leave a negative entry for the final check to catch.
            override fun onDecrement(id: Long, count: Int) {
                counts += -count
            }
        }).rows().getChildAt(0)

        // At 0 the decrement button calls neither listener method, leaving the list empty.
        row.findViewById<View>(R.id.decrementCounter).performClick()
        assertTrue(counts.isEmpty())
        row.findViewById<View>(R.id.incrementCounter).performClick()
        row.findViewById<View>(R.id.decrementCounter).performClick()
        // The increment reports 1; the following decrement reports 0, recorded as -0, which is 0.
        // The adapter also writes the new count back into the model, as group.count shows.
        assertEquals(listOf(1, 0), counts)
        assertEquals(0, group.count)
        assertFalse(counts.any { it < 0 })
    }

    @Test
    fun optionsShowWhetherTheyAreIncludedAddedOrOnOffer() {
        // Options differ only in id, whether they are added and whether they can be changed; each
        // costs 100 EUR.
        fun option(id: Long, added: Boolean, changeable: Boolean) =
            OptionModel(id, "Sport", "Cover for sports", 100f, null, "EUR", added, changeable, "sport")
        val rows = OptionsAdapter(
            listOf(option(1, added = false, changeable = true), option(2, added = true, changeable = true), option(3, added = true, changeable = false)),
            object : OptionClickListener {
                override fun onOptionSelected(id: Long) = Unit
                override fun onOptionDeselected(id: Long) = Unit
            }
        ).rows()
        fun price(row: Int) = rows.getChildAt(row).findViewById<TextView>(R.id.optionPrice).text.toString()

        // An option on offer shows its price with a leading "+", an added but changeable one shows
        // it without.
        assertTrue(price(0).startsWith("+"))
        assertFalse(price(1).startsWith("+"))
        // An added option that cannot be changed shows the "included" text in place of a price and
        // hides its added-state background.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tariffs_actions_included), price(2))
        assertEquals(View.GONE, rows.getChildAt(2).findViewById<View>(R.id.isAddedBackground).visibility)
    }

    @Test
    fun lockedQuickTravellersKeepOnlyTheChosenOnesEnabled() {
        val adapter = QuickTravellerAdapter(
            listOf(QuickTraveller("1", "Lee", "Anna", "01.02.1990", selected = true), QuickTraveller("2", "Lee", "Ben", "03.04.1992")),
            object : QuickTravellerListener {
                override fun selectQuickTraveller(traveller: QuickTraveller) = Unit
                override fun clearTravellerById(id: String) = Unit
            }
        )
        // selectAll is called before the first layout, so the rows are bound locked: the selected
        // traveller stays enabled, the other is disabled.
        adapter.selectAll()
        val rows = adapter.rows()
        assertTrue(rows.getChildAt(0).isEnabled)
        assertFalse(rows.getChildAt(1).isEnabled)

        // deselectAll is checked on a freshly laid-out list, whose holders bind from the adapter's
        // current state; there the unselected traveller is enabled again.
        adapter.deselectAll()
        assertTrue(adapter.rows().getChildAt(1).isEnabled)
    }
}
