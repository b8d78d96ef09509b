/*
 * Callbacks from contact rows: online-call taps, and phone taps with the number.
 */
package ru.pelnorel.android.app.ui.contacts

internal interface ContactClickListener {
    fun onCallClicked()
    fun onPhoneClicked(phone: String)
}
