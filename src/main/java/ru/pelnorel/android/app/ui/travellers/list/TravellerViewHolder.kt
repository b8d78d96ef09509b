/*
 * Fills one traveller row, showing the surname followed by the name and the birthday formatted
 * with the device locale's dotted pattern. Both click targets pass the bound person to the
 * listener. Listeners are set again on every bind, so a recycled view always reports the person it
 * currently shows.
 */
package ru.pelnorel.android.app.ui.travellers.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.i_traveller.view.*
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.extensions.dottedDatePattern

class TravellerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(
        person: Person,
        onTravellerInteractionListener: TravellerListAdapter.TravellerInteractionListener
    ) {
        // For example, name "Ivan" and surname "Petrov" are shown as "Petrov Ivan".
        itemView.travellerName.text = "${person.surname} ${person.name}"
        val locale = Locale.getDefault()
        // The pattern is built again on each bind from the current default locale, so a locale
        // change shows up on the next bind.
        val dateFormat = locale.dottedDatePattern()
        itemView.travellerBirthDate.text = SimpleDateFormat(dateFormat, locale).format(person.birthday)
        itemView.cardDeleteBtn.setOnClickListener { onTravellerInteractionListener.onDeleteClick(person) }
        itemView.travellerContainer.setOnClickListener { onTravellerInteractionListener.onTravellerClick(person) }
    }
}
