/*
 * Holds one row's title and description, laid out with i_document.
 */
package ru.pelnorel.android.app.presentation.gratitudes.list

import com.d.a.a_2
import ru.pelnorel.android.app.R

class GratitudeItem(val title: String, val description: String) : a_2(R.layout.i_document)
