/*
 * Callback that list rows use to report a tapped gratitude item.
 */
package ru.pelnorel.android.app.ui.gratitudes.list

import ru.pelnorel.android.app.presentation.gratitudes.list.GratitudeItem

interface GratitudeClickListener {
    fun onGratitudeClick(item: GratitudeItem)
}
