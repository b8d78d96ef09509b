/*
 * Declares a single callback for a tap on a drop-down control.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

interface DropDownListener {

    fun onDropDownClicked()
}
