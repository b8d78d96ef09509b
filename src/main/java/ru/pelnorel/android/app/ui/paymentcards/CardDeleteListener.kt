/*
 * Callback that a card row uses to report a delete tap, passing the card id.
 */
package ru.pelnorel.android.app.ui.paymentcards

interface CardDeleteListener {

    fun onDeleteClick(id: String)
}
