/*
 * Callback for taps on agreement links; the default body ignores the URL.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

interface AgreementClickListener {
    fun onAgreementClick(url: String) {

    }
}
