/*
 * isValid checks for non-blank fields and a positive expiry but not the clock; createEmpty() fails
 * it.
 */
package ru.pelnorel.android.app.entity

data class PromoCode(val promo: String, val discount: String, val validUntil: Long) {
    fun isValid() = promo.isNotBlank() && discount.isNotBlank() && validUntil > 0

    companion object {
        fun createEmpty() = PromoCode("", "", 0L)
    }
}
