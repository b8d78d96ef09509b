/*
 * Callbacks that report an option being switched on or off, by id.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

interface OptionClickListener {

    fun onOptionSelected(optionId: Long)

    fun onOptionDeselected(optionId: Long)

}
