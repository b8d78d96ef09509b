/*
 * Reads and writes the current promo code through PromoCodeStorage and fetches special offers from
 * PoliciesApi. Promo fields are stored as given and formatted only when read back. A separate
 * showPromo flag records whether a promo is applied, and only setPromoApplied changes it.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import io.reactivex.Single
import ru.pelnorel.android.app.data.api.PoliciesApi
import ru.pelnorel.android.app.data.model.SpecialOfferData
import ru.pelnorel.android.app.data.system.PromoCodeStorage
import ru.pelnorel.android.app.entity.PromoCode

class PromoPolicyRepository @Inject constructor(
    private val promoCodeManager: PromoCodeStorage,
    private val policyApi: PoliciesApi
) {

    /**
     * Only discount is changed on read: "15" becomes "15%", while "15%" and a blank value are
     * returned unchanged.
     */
    fun getPromoCode(): PromoCode {
        return PromoCode(
            promo = promoCodeManager.promoCode,
            discount = ensurePercentSuffix(promoCodeManager.discount),
            validUntil = promoCodeManager.validUntil
        )
    }

    fun setPromoCode(value: PromoCode) {
        promoCodeManager.promoCode = value.promo
        promoCodeManager.discount = value.discount
        promoCodeManager.validUntil = value.validUntil
    }

    /**
     * Returns the applied flag, not whether a code is stored, and clearPromoCode leaves this flag
     * as it is.
     */
    fun hasPromoCode(): Boolean {
        return promoCodeManager.showPromo
    }

    fun setPromoApplied(applied: Boolean) {
        promoCodeManager.showPromo = applied
    }

    /**
     * Resets the stored fields to empty strings and zero validity. showPromo is not touched, so
     * setPromoApplied must be called separately to reset it.
     */
    fun clearPromoCode() {
        promoCodeManager.promoCode = ""
        promoCodeManager.discount = ""
        promoCodeManager.validUntil = 0
    }

    /**
     * Passes the API's Single through with no caching or mapping.
     */
    fun getPolicies(): Single<List<SpecialOfferData>> {
        return policyApi.getSpecialOffers()
    }

    // Ensures a non-blank discount ends with a percent sign.
    private fun ensurePercentSuffix(value: String): String =
        if (value.isBlank()) value else if (value.endsWith("%")) value else "$value%"
}
