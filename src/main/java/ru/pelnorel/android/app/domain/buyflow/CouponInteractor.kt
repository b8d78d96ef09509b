package ru.pelnorel.android.app.domain.buyflow

import io.reactivex.b_2

/**
 * Takes the coupon code as entered and returns the result as a b_2.
 */
interface CouponInteractor {
    fun applyCoupon(code: String): b_2
}
