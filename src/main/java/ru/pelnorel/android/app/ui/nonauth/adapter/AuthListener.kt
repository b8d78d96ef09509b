/*
 * Callbacks the auth card holders invoke for taps on enter and hide.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

interface AuthListener {
    fun onEnterClick()
    fun onHideClick()
}
