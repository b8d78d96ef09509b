/*
 * Single-method callback that receives the URL of a tapped document row.
 */
package ru.pelnorel.android.app.ui.documents

fun interface OnDocumentClickListener {
    fun onDocumentClick(url: String)
}
