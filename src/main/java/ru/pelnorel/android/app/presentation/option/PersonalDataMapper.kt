/*
 * Converts between Person and PersonalDataItem in both directions, copying the other fields as
 * they are. DateRangeFormatter renders the birthday into the locale's dotted date pattern and
 * parses it back.
 */
package ru.pelnorel.android.app.presentation.option

import javax.inject.Inject
import java.util.Locale

import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PersonalDataItem
import ru.pelnorel.android.app.extensions.dottedDatePattern

class PersonalDataMapper @Inject constructor(private val dateFormatter: DateRangeFormatter) : Converter<Person, PersonalDataItem> {

    override fun convert(item: Person, additionalParameter: Any?): PersonalDataItem {
        // The pattern is read on each call, so a locale change applies from the next conversion.
        // toEntity uses the same pattern, so a converted birthday parses back.
        val outputPattern = Locale.getDefault().dottedDatePattern()
        return PersonalDataItem(
            item.id,
            item.surname,
            item.name,
            dateFormatter.formatDate(outputPattern, item.birthday)
        )
    }

    fun toEntity(item: PersonalDataItem): Person =
        Person(
            item.id,
            item.surname,
            item.name,
            dateFormatter.parseDate(
                Locale.getDefault().dottedDatePattern(),
                item.birthday
            )
        )
}
