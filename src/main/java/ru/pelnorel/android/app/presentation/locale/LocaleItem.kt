/*
 * One row of the locale list, bound to the i_locale layout.
 */
package ru.pelnorel.android.app.presentation.locale

import com.d.a.a_2
import java.util.Locale
import ru.pelnorel.android.app.R

data class LocaleItem(
    val name: String,
    val isSelected: Boolean,
    val locale: Locale
) : a_2(R.layout.i_locale)
