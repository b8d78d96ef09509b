/*
 * Holder for blank calendar cells; it adds no views or binding of its own.
 */
package ru.pelnorel.android.app.ui.buyflow.date

import android.view.View

import com.d.a.c_2 as ItemViewHolder

class EmptyViewHolder(view: View) : ItemViewHolder<EmptyCalendarItem>(view)
