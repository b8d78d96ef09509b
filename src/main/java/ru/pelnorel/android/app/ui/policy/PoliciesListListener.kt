package ru.pelnorel.android.app.ui.policy

import ru.pelnorel.android.app.entity.PromoCode

/**
 * Row callbacks. The fragment supplies the handlers and the view holders call them.
 */
interface PoliciesListListener {
    fun onSearchClick()
    fun onPolicyClick(policyNumber: String)
    fun onPromoCodeClick(promoCode: PromoCode)
}
