/*
 * Maps a special offer to a PromoCode, turning validUntil into epoch milliseconds in the device
 * time zone, or 0 when it fails to parse.
 */
package ru.pelnorel.android.app.data.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.pelnorel.android.app.entity.PromoCode

fun SpecialOfferData.toSpecialOffer(): PromoCode {
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

    val date: Date? = try {
        formatter.parse(validUntil)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    return PromoCode(
        code,
        normalizePercent(discount),
        date?.time ?: 0L
    )
}

/**
 * A blank value stays as it is, while 15 and 15% both give 15%.
 */
private fun normalizePercent(value: String): String =
    if (value.isBlank()) value else "${value.removeSuffix("%")}%"
