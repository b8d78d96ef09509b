/*
 * A Throwable subtype that exposes the email passed when it is built.
 */
package ru.pelnorel.android.app.data.exception

class EmailNotVerifiedException(val email: String) : Throwable()
