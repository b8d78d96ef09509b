package ru.pelnorel.android.app.domain.buyflow.payment

/**
 * Данные новой карты пользователя
 */

data class NewCard(
    val foreignCard: Boolean
) : CardSource()
