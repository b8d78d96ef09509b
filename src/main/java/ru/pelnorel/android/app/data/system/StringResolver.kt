/*
 * Resolves string resources through the context that applyAppLocale returns, so text follows that
 * locale rather than the injected context's. The params fill the resource's format placeholders.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import ru.pelnorel.android.app.extensions.applyAppLocale

class StringResolver @Inject constructor(private val context: Context) {

    fun getString(id: Int): String {
        return applyAppLocale(context).getString(id)
    }

    fun getFormattedString(id: Int, vararg params: Any): String {
        return applyAppLocale(context).getString(id, *params)
    }
}
