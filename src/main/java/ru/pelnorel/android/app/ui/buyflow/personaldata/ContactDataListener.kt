/*
 * Declares callbacks for an email change and for a reset of the contact data.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

interface ContactDataListener {

    fun onEmailChanged(e: String)

    fun onContactDataReset()
}
