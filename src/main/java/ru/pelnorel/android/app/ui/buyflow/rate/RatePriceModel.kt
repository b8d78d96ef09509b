/*
 * Holds one rate-price choice: an id, a title and a mutable isSelected flag, passing its row
 * layout to a_2. Equality and hashing cover all three fields, so flipping isSelected changes both.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

import com.d.a.a_2
import ru.pelnorel.android.app.R

class RatePriceModel(
    val id: Long,
    val title: String,
    var isSelected: Boolean
) : a_2(R.layout.i_rate_price) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is RatePriceModel) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + if (isSelected) 1 else 0
        return result
    }

    override fun toString(): String {
        return "RatePriceModel(id=$id, title=$title, isSelected=$isSelected)"
    }


}
