/*
 * Turns the current promo code's discount into a display string, empty when the code is invalid or
 * the discount is blank.
 */
package ru.pelnorel.android.app.presentation.promocode

import javax.inject.Inject
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor
import ru.pelnorel.android.app.entity.PromoCode

class PromoCodeFacade @Inject constructor(private val promoCodeInteractor: PromoCodeInteractor) {

    fun getFormattedPromoCode(): String {
        return if (promoCodeInteractor.isPromoCodeValid()) {
            formatPromoCode(promoCodeInteractor.getCurrentPromoCode())
        } else {
            ""
        }
    }

    fun formatPromoCode(promoCode: PromoCode): String {
        // Blank also covers discounts of only spaces, which would otherwise end as a lone "-"; for
        // example "- 10 %" becomes " 10 %", then "- 10 %", then "-10%".
        val empty = promoCode.discount.isBlank()
        if (empty) {
            return ""
        }
        // Replaces a leading minus sign with a single one and strips spaces
        return promoCode.discount
            .filterIndexed { index, char ->
                if (index == 0 && char == '-')
                    false
                else
                    true
            }
            .let { "-$it" }
            .replace(" ", "")
    }
}
