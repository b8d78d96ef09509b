/*
 * Turns Person entities into QuickTraveller items. The birthday is formatted with the default
 * locale's dotted date pattern, and the UI flags keep their false defaults. convertAll maps a list
 * in order.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import javax.inject.Inject
import java.util.Locale

import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.extensions.dottedDatePattern

class QuickTravellerConverter @Inject constructor(
        private val dateFormatter: DateRangeFormatter
) : Converter<Person, QuickTraveller> {

    override fun convert(item: Person, extra: Any?): QuickTraveller {
        return QuickTraveller(
                item.id,
                item.surname,
                item.name,
                dateFormatter.formatDate(Locale.getDefault().dottedDatePattern(), item.birthday)
        )
    }

    fun convertAll(items: List<Person>): List<QuickTraveller> = items
            .asSequence()
            .map { convert(it) }
            .toList()

}
