/*
 * Shows a month calendar grid under a weekday header and forwards taps to the presenter, which
 * drives the screen back through the DatePickerView callbacks. onCreateView sizes the calendar to
 * seven equal columns, and onViewCreated wires the clear button and hides the year controls.
 * showMonths has to run before showDate, because it creates the adapter that showDate refreshes.
 * The chosen dates appear in the startDate and endDate fields, whose text style switches between
 * the selected and empty looks.
 */
package ru.pelnorel.android.app.ui.prolong.date

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.d.a.a_2

import kotlin.math.floor

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.prolong.date.ChooseDatePresenter
import ru.pelnorel.android.app.presentation.prolong.date.DatePickerView
import ru.pelnorel.android.app.system.makeGone
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.date.CalendarAdapter
import ru.pelnorel.android.app.ui.buyflow.date.DateSelectionListener
import ru.pelnorel.android.app.ui.buyflow.date.WeekDayAdapter

class ChooseDateFragment : BaseFragment(), DatePickerView {

    /**
     * Set by the generated binder from createPresenter. Reading it before binding throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: ChooseDatePresenter
    override val layoutId: Int = R.layout.f_choose_date

    /**
     * Each time Moxy asks for a presenter, this builds a new component from the injector
     * singleton.
     */
    @ProvidePresenter
    fun createPresenter(): ChooseDatePresenter = AndroidInjector.getInstance()
        .createProlongChooseDateComponent()
        .getPresenter()

    /**
     * Created in showMonths and used by showDate, so calling showDate first throws for an
     * uninitialized lateinit.
     */
    private lateinit var adapter: CalendarAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates the layout, and the two lists are configured only when it
        // returns a view.
        return super.onCreateView(inflater, container, savedInstanceState)?.also { view ->
            view.findViewById<RecyclerView>(R.id.calendarList).apply {
                val columnCount = 7
                layoutManager = GridLayoutManager(this@ChooseDateFragment.context, columnCount)
                // The calendar width is a whole multiple of the seven day columns.
                val horizontalPaddingSum = view.resources.getDimensionPixelSize(R.dimen.choose_date_calendar_padding_side) * 2
                // Example: on a 1080 px screen with 16 px side padding, (1080 - 32) / 7 = 149.7,
                // which floors to 149. The width becomes 1043 px, so each column gets exactly 149
                // px.
                val calendarWidth = floor((view.resources.displayMetrics.widthPixels - horizontalPaddingSum) / 7.toDouble()).toInt() * 7
                layoutParams.width = calendarWidth
            }
            view.findViewById<RecyclerView>(R.id.weekDaysList).apply {
                // The weekday header uses the same seven columns, so its cells line up with the
                // calendar below.
                layoutManager = GridLayoutManager(this@ChooseDateFragment.context, 7)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.clearDateButton).setOnClickListener { v -> onClearDateClicked(v) }
        // The year switch and its title stay gone for the life of the view, since nothing in this
        // class shows them again.
        requireView().findViewById<SwitchCompat>(R.id.yearSwitcher).makeGone()
        requireView().findViewById<TextView>(R.id.yearlyTitle).makeGone()
    }

    private fun onClearDateClicked(view: View) {
        presenter.clearSelection()
    }

    override fun showWeekdays(dayNames: List<String>) {
        requireView().findViewById<RecyclerView>(R.id.weekDaysList).adapter = WeekDayAdapter(dayNames)
    }

    override fun showMonths(calendarItems: List<a_2>) {
        // Each call replaces the adapter. The span size lookup is taken from the new adapter
        // before it is attached, so the grid's cell widths follow that adapter's items.
        adapter = CalendarAdapter(calendarItems, object : DateSelectionListener {
            override fun onDateSelected(index: Int) {
                // The tapped item's index goes straight to the presenter, and the fragment keeps
                // no selection of its own.
                presenter.selectDay(index)
            }
        })
        (requireView().findViewById<RecyclerView>(R.id.calendarList).layoutManager as GridLayoutManager).setSpanSizeLookup(adapter.createSpanSizeLookup())
        requireView().findViewById<RecyclerView>(R.id.calendarList).adapter = adapter
    }

    override fun showDate(positionStart: Int, itemCount: Int) {
        // Rebinds only the changed range, not the whole calendar. For example, positionStart 10
        // with itemCount 5 rebinds items 10 to 14.
        adapter.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun showTitle(date: String) {
        // Switches the start field to the selected style. Nothing in this class resets it to the
        // empty style.
        TextViewCompat.setTextAppearance(requireView().findViewById(R.id.startDate), R.style.SelectedDate)
        requireView().findViewById<TextView>(R.id.startDate).text = date
    }

    override fun showError(date: String) {
        TextViewCompat.setTextAppearance(requireView().findViewById(R.id.endDate), R.style.SelectedDate)
        requireView().findViewById<TextView>(R.id.endDate).text = date
    }

    override fun setProgressVisible(visible: Boolean) {
        requireView().findViewById<ImageView>(R.id.clearDateButton).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun clearMonths() {
        // Resets only the end field to the empty style and placeholder text, and the start field
        // keeps its value.
        TextViewCompat.setTextAppearance(requireView().findViewById(R.id.endDate), R.style.EmptyDate)
        requireView().findViewById<TextView>(R.id.endDate).text = getString(R.string.dates_placeholder_to)
    }

    companion object {

        fun newInstance(): ChooseDateFragment {
            return ChooseDateFragment()
        }
    }
}
