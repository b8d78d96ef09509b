/*
 * Converts between stored PersonEntity rows and Person models. The birth date goes through
 * DateRangeFormatter with the dotted pattern of the Russian locale in both directions, so text
 * written by convert is read back by toEntity with the same pattern.
 */
package ru.pelnorel.android.app.data.system.converter

import javax.inject.Inject
import java.util.Locale
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.data.system.entity.PersonEntity
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.extensions.dottedDatePattern
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter

class DatedItemMapper @Inject constructor(private val dateFormatter: DateRangeFormatter) : Converter<Person, PersonEntity> {

    fun toEntity(item: PersonEntity): Person {
        // lastName and firstName go to Person's second and third parameters. convert reads them
        // back from surname and name, so reordering one side swaps the names on the round trip.
        return Person(item.id, item.lastName, item.firstName, dateFormatter.parseDate(Locale("ru").dottedDatePattern(), item.birthDate))
    }

    fun toEntities(items: List<PersonEntity>): List<Person> = items.asSequence().map { toEntity(it) }.toList()
    fun toDataItems(items: List<Person>): List<PersonEntity> = items.asSequence().map { convert(it) }.toList()

    override fun convert(item: Person, additional: Any?): PersonEntity {
        return PersonEntity(item.id, item.surname, item.name, dateFormatter.formatDate(Locale("ru").dottedDatePattern(), item.birthday))
    }

}
