/*
 * Callbacks from the option rows: set a password, renew a given policy number, or buy a new
 * policy.
 */
package ru.pelnorel.android.app.ui.policy.main.adapter

interface OptionsClickListener {
    fun onSetPasswordClick()
    fun onRenewPolicyClick(policyNumber: String)
    fun onBuyNewPolicyClick()
}
