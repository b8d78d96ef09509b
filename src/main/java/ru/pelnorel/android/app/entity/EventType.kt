/*
 * Four event kinds: programs, persons, payment and purchase.
 */
package ru.pelnorel.android.app.entity

enum class EventType {
    PROGRAMS,
    PERSONS,
    PAYMENT,
    PURCHASE
}
