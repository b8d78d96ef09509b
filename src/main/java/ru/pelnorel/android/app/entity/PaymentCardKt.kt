/*
 * Null-safe checks on PaymentCard; a null receiver yields false for both.
 */
package ru.pelnorel.android.app.entity

fun PaymentCard?.isFlowSevenCard(): Boolean = this?.isSevenFlow == true

fun PaymentCard?.isGooglePayCard(): Boolean = this?.cardType == "gpay"
