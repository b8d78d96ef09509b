package ru.pelnorel.android.app.system

/**
 * The first and last day of a chosen date range; either end may be changed after the range is made.
 */
class SelectedDays<A, B>(var from: A, var to: B)
