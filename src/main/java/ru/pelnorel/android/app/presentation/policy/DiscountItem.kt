/*
 * Pairs a discount text with an optional promo code and gives the i_search_card layout to its
 * superclass.
 */
package ru.pelnorel.android.app.presentation.policy

import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.PromoCode

class DiscountItem(
    val discount: String,
    val details: PromoCode?
) : a_2(
    R.layout.i_search_card
)
