package ru.pelnorel.android.app.domain.buyflow.payment

/**
 * Оплата внутри приложения
 */

object InAppPayment : CardSource()
