/*
 * Three payment states: idle, in progress and failed.
 */
package ru.pelnorel.android.app.entity

enum class PaymentProgress {
    IDLE,
    IN_PROGRESS,
    FAILED
}
