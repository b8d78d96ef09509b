/*
 * Callback for a tap anywhere on the FAQ row.
 */
package ru.pelnorel.android.app.ui.nonauth.adapter

interface FaqListener {
    fun onFaqClick()
}
