/*
 * List item for one payment card, tied to the i_card layout. Its equality, hash and text form all
 * cover the same four fields.
 */
package ru.pelnorel.android.app.presentation.paymentcards

import com.d.a.a_2
import ru.pelnorel.android.app.R

class PaymentCardItem(
    val id: String,
    val cardType: CardType,
    val expDate: String,
    val endsWith: String
) : a_2(R.layout.i_card) {

    /**
     * Equality is by content, so two items with the same id but different expiry dates are not
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentCardItem) return false

        if (id != other.id) return false
        if (cardType != other.cardType) return false
        if (expDate != other.expDate) return false
        if (endsWith != other.endsWith) return false

        return true
    }

    /**
     * Combines the field hashes with multiplier 31 in the same order as equals, so equal items
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + cardType.hashCode()
        result = 31 * result + expDate.hashCode()
        result = 31 * result + endsWith.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaymentCardItem(id=$id, cardType=$cardType, expDate=$expDate, endsWith=$endsWith)"
    }

}
