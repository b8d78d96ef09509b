package ru.pelnorel.android.app.extensions

import ru.pelnorel.android.app.data.repository.Region

fun String?.parseRegion(): Region {
    try {
        // Whatever Region.fromCountryCode throws yields RUSSIA; a null or unlisted code gives UNKNOWN.
        return Region.fromCountryCode(this)
    } catch (t: Throwable) {
        return Region.RUSSIA
    }
}
