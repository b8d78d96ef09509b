/*
 * Callback contract that receives the integer position of a selected item.
 */
package ru.pelnorel.android.app.ui.buyflow.date

interface DateSelectionListener {
    fun onDateSelected(position: Int)
}
