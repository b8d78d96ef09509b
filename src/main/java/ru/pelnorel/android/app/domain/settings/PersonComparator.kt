/*
 * Sorts people by the string "surname name" with String.compareTo, which is case-sensitive and
 * ignores locale.
 */
package ru.pelnorel.android.app.domain.settings

import ru.pelnorel.android.app.entity.Person

internal class PersonComparator : Comparator<Person> {
    override fun compare(o1: Person, o2: Person): Int {
        val s1 = "${o1.surname} ${o1.name}"
        val s2 = "${o2.surname} ${o2.name}"
        return s1.compareTo(s2)
    }
}
