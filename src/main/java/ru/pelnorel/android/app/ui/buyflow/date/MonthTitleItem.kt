/*
 * Month heading item carrying its title text; CalendarAdapter gives its layout a full seven-column
 * row.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import com.d.a.a_2

import ru.pelnorel.android.app.R

class MonthTitleItem(
    val title: String
) : a_2(R.layout.i_calendar_month_title)
