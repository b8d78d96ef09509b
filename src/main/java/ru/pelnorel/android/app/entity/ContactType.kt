/*
 * Kinds of contact channel, including an UNKNOWN value.
 */
package ru.pelnorel.android.app.entity

enum class ContactType {
    CALL,
    PHONE,
    ONLINE_CALL,
    CHAT,
    EMAIL,
    UNKNOWN
}
