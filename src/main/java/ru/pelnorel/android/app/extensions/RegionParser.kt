package ru.pelnorel.android.app.extensions

import ru.pelnorel.android.app.data.repository.Region

fun String?.parseRegion(): Region {
    try {
        // Whatever Region.parse throws, including for a null receiver, yields RUSSIA.
        return Region.parse(this)
    } catch (t: Throwable) {
        return Region.RUSSIA
    }
}
