/*
 * Blank filler cell whose layout id makes CalendarAdapter bind it with EmptyViewHolder.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import com.d.a.a_2

import ru.pelnorel.android.app.R

class EmptyCalendarItem : a_2(R.layout.i_calendar_empty)
