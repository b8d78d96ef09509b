package ru.pelnorel.android.app.data.system.converter

import java.util.Date

class DateConverter {

    /**
     * Milliseconds since the epoch; toDate(fromDate(d)) equals d.
     */
    fun toDate(l: Long) = Date(l)

    fun fromDate(date: Date) = date.time
}
