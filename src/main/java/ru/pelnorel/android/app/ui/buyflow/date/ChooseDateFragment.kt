/*
 * Hosts the date-selection step of the buy flow as the Moxy view for ChooseDatePresenter. The
 * presenter pushes state through the CalendarView methods. showCalendarItems builds the
 * CalendarAdapter and must run first, because the adapter is lateinit and later calls such as
 * showDayNames and selectRange use it. User input flows back the other way: day clicks send a
 * position to onDateClicked, the clear button and the switcher call the presenter, and onNextStep
 * asks it to publish the chosen range.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.d.a.a_2

import kotlin.math.floor

import kotlinx.android.synthetic.main.f_choose_date.*
import kotlinx.android.synthetic.main.f_choose_date.view.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.buyflow.date.CalendarView
import ru.pelnorel.android.app.presentation.buyflow.date.ChooseDatePresenter
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.NextStepListener

class ChooseDateFragment : BaseFragment(), CalendarView, NextStepListener {

    companion object {

        fun newInstance(): ChooseDateFragment {
            return ChooseDateFragment()
        }
    }

    /**
     * Moxy obtains this instance through createPresenter below.
     */
    @InjectPresenter
    lateinit var presenter: ChooseDatePresenter

    @ProvidePresenter
    fun createPresenter(): ChooseDatePresenter {
        // The presenter comes from the buy flow's date component.
        return AndroidInjector.getInstance().createBuyChooseDateComponent().presenter()
    }

    /**
     * Assigned only in showCalendarItems; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CalendarAdapter

    override val layoutId: Int = R.layout.f_choose_date

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The super call may return null; in that case the grid setup is skipped and null is
        // passed on.
        if (view != null) {
            view.calendarList.apply {
                layoutManager = GridLayoutManager(this@ChooseDateFragment.context, 7)

                // Width is rounded down to a whole multiple of the seven day columns
                val cellWidth = floor(
                    (view.resources.displayMetrics.widthPixels -
                        (view.resources.getDimensionPixelSize(R.dimen.choose_date_calendar_padding_side) * 2)) / 7.0
                )

                // Example: a 1080 px wide screen with a 24 px side padding gives (1080 - 48) / 7 =
                // 147.43, which is floored to 147. The list is then 1029 px wide, and each of the
                // seven columns gets exactly 147 px.
                layoutParams.width = (cellWidth * 7).toInt()
            }

            // The weekday header is also split into seven columns, one per day name.
            view.weekDaysList.layoutManager = GridLayoutManager(context, 7)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both listeners go straight to the presenter; the fragment keeps no selection state
        // itself.
        clearDateButton.setOnClickListener { presenter.resetSelection() }
        yearSwitcher.setOnCheckedChangeListener { _, isChecked ->
            presenter.setRangeEnabled(isChecked)
        }
    }

    override fun showCalendarItems(items: List<a_2>) {
        // Each call builds a new adapter. The span lookup is replaced with one from that adapter,
        // since the lookup reads view types from its own adapter.
        adapter = CalendarAdapter(
            items,
            object : DateSelectionListener {
                override fun onDateSelected(position: Int) {
                    presenter.onDateClicked(position)
                }
            }
        )

        (calendarList.layoutManager as GridLayoutManager).spanSizeLookup =
            adapter.createSpanSizeLookup()

        calendarList.adapter = adapter
    }

    override fun showDayNames(items: List<a_2>) {
        adapter.updateItems(items)
    }

    override fun setButtonEnabled(enabled: Boolean) {
        // Setting isChecked fires the listener from onViewCreated when the value actually changes,
        // so this also calls presenter.setRangeEnabled.
        yearSwitcher.isChecked = enabled
    }

    override fun selectRange(positionStart: Int, itemCount: Int) {
        // Rebinds the given span. For example, positionStart 10 with itemCount 5 redraws rows 10
        // to 14, so their new selectedType backgrounds show.
        adapter.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun showMonthTitle(date: String) {
        // Fills startDate using the selected style; showEmpty resets the same view to its
        // placeholder.
        TextViewCompat.setTextAppearance(startDate, R.style.SelectedDate)
        startDate.text = date
    }

    override fun showHint(date: String) {
        // This is the endDate counterpart of the method above; clearSelection resets endDate to
        // its placeholder.
        TextViewCompat.setTextAppearance(endDate, R.style.SelectedDate)
        endDate.text = date
    }

    override fun showEmpty() {
        TextViewCompat.setTextAppearance(startDate, R.style.EmptyDate)
        startDate.text = getString(R.string.dates_placeholder_from)
    }

    override fun clearSelection() {
        TextViewCompat.setTextAppearance(endDate, R.style.EmptyDate)
        endDate.text = getString(R.string.dates_placeholder_to)
    }

    override fun showProgress(visible: Boolean) {
        // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the other views do
        // not shift.
        clearDateButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun showWeekdays(days: List<String>) {
        weekDaysList.adapter = WeekDayAdapter(days)
    }

    override fun onNextStep() {
        // Part of NextStepListener; it hands the chosen range over to the presenter.
        presenter.publishDateRange()
    }
}
