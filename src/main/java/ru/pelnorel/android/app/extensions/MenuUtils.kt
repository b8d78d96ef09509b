/*
 * Removes navigation drawer items by resource id; emptyMenuAction leaves the menu unchanged.
 */
package ru.pelnorel.android.app.extensions

import android.view.Menu
import ru.pelnorel.android.app.R

fun Menu.removeRateServiceItem() {
    removeItem(R.id.nav_rate_service)
}

fun Menu.removeMedicalDataItem() {
    removeItem(R.id.nav_medical_data)
}

fun Menu.emptyMenuAction() {

}

fun Menu.removePaymentCardsItem() {
    removeItem(R.id.nav_payment_cards)
}
