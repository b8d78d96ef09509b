/*
 * Receives a row's id and its new counter value after a plus or minus tap changes it.
 */
package ru.pelnorel.android.app.ui.buyflow.agegroups

interface AgeGroupClickListener {

  fun onIncrement(id: Long, count: Int)

  fun onDecrement(id: Long, count: Int)
}
