package ru.pelnorel.android.app.domain.buyflow.payment

/**
 * Данные о карте пользователя
 */

sealed class CardSource

/**
 * NoCard counts as foreign.
 */
fun CardSource.isForeignCard(): Boolean = when (this) {
    is AvailableCard -> foreignCard
    is NewCard -> foreignCard
    is NoCard -> true
}
