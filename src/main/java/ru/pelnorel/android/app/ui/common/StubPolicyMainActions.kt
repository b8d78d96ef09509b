/*
 * An OptionsClickListener that ignores set-password, renew-policy and buy-new-policy taps, leaving
 * their arguments unused.
 */
package ru.pelnorel.android.app.ui.common

import ru.pelnorel.android.app.ui.policy.main.adapter.OptionsClickListener

class StubPolicyMainActions : OptionsClickListener {
    override fun onSetPasswordClick() {}

    override fun onRenewPolicyClick(policyNumber: String) {}

    override fun onBuyNewPolicyClick() {}
}
