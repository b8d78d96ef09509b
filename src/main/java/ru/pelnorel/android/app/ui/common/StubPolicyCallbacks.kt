/*
 * A PoliciesListListener with empty search, policy and promo-code callbacks. Any tap passed to it
 * is ignored.
 */
package ru.pelnorel.android.app.ui.common

import ru.pelnorel.android.app.entity.PromoCode
import ru.pelnorel.android.app.ui.policy.PoliciesListListener

class StubPolicyCallbacks() : PoliciesListListener {
    override fun onSearchClick() {}
    override fun onPolicyClick(policyNumber: String) {}
    override fun onPromoCodeClick(promoCode: PromoCode) {}
}
