package ru.pelnorel.android.app.domain.buyflow.payment

/**
 * Данные карты пользователя
 */

data class AvailableCard(
    val foreignCard: Boolean
) : CardSource()
