package ru.pelnorel.android.app.domain.buyflow

import io.reactivex.Completable

/**
 * Takes the coupon code as entered and returns the result as a Completable.
 */
interface CouponInteractor {
    fun applyCoupon(code: String): Completable
}
