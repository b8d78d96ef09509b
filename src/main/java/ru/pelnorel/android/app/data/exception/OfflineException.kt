/*
 * A Throwable subtype with no message, outside the Exception hierarchy.
 */
package ru.pelnorel.android.app.data.exception

class OfflineException : Throwable()
