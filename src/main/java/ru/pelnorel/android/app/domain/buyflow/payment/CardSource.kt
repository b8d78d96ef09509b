package ru.pelnorel.android.app.domain.buyflow.payment

/**
 * Данные о карте пользователя
 */

sealed class CardSource

/**
 * NoCard and InAppPayment count as foreign.
 */
fun CardSource.isForeignCard(): Boolean = when (this) {
    is AvailableCard -> foreignCard
    is NewCard -> foreignCard
    NoCard, InAppPayment -> true
}
