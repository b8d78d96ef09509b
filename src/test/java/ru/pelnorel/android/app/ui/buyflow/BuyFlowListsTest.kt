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
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BuyFlowListsTest {

    /** The rows as a laid-out RecyclerView shows them, so holders know their positions. */
    private fun RecyclerView.Adapter<*>.rows(): RecyclerView {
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
        assertEquals(7, adapter.createSpanSizeLookup().getSpanSize(0))
        val rows = adapter.rows()
        assertEquals("June 2030", rows.getChildAt(0).findViewById<TextView>(R.id.monthName).text)

        rows.getChildAt(1).performClick()
        rows.getChildAt(2).performClick()
        assertEquals(listOf(1), tapped)
    }

    @Test
    fun ageGroupCountNeverGoesBelowZero() {
        val counts = mutableListOf<Int>()
        val group = AgeGroupModel(7, "Adults", "18-64", 0)
        val row = AgeGroupAdapter(listOf(group), object : AgeGroupClickListener {
            override fun onIncrement(id: Long, count: Int) {
                counts += count
            }

            override fun onDecrement(id: Long, count: Int) {
                counts += -count
            }
        }).rows().getChildAt(0)

        row.findViewById<View>(R.id.decrementCounter).performClick()
        assertTrue(counts.isEmpty())
        row.findViewById<View>(R.id.incrementCounter).performClick()
        row.findViewById<View>(R.id.decrementCounter).performClick()
        assertEquals(listOf(1, 0), counts)
        assertEquals(0, group.count)
        assertFalse(counts.any { it < 0 })
    }
}
