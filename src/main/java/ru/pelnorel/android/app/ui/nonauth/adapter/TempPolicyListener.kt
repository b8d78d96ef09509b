/*
 * Callbacks for the temporary policy card: a tap on the card and a tap on its clear icon.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

interface TempPolicyListener {
    fun onTempPolicyClick()
    fun onClearClick()
}
