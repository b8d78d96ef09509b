/*
 * Binds a letter header row: it finds its title view once per holder and sets it to the header's
 * letter on each bind.
 */
package ru.pelnorel.android.app.ui.buyflow.country

import android.view.View
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryHeader

class LetterViewHolder(view: View) : c_2<CountryHeader>(view) {
    private val letterTitle = itemView.findViewById<TextView>(R.id.letterTitle)

    override fun a(item: CountryHeader) {
        letterTitle.text = item.letter
    }
}
