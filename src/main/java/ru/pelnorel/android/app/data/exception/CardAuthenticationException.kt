/*
 * An IOException subtype that keeps its url argument in a private property.
 */
package ru.pelnorel.android.app.data.exception

import java.io.IOException

class CardAuthenticationException(private val url: String) : IOException()
