/*
 * Callbacks for a tapped rate price and for the selected row's position.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

interface RatePriceClickListener {

    fun onRatePriceSelected(rateId: Long)

    fun onRatePriceLaidOut(width: Int, viewX: Float, position: Int)

}
