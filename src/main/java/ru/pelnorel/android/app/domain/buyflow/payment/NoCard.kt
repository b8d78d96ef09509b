package ru.pelnorel.android.app.domain.buyflow.payment

/**
 * Данные отсутствуют
 */

object NoCard : CardSource()
