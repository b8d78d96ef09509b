/*
 * Holds one add-on option of a rate: its price, currency and two mutable flags, isAdded and
 * isExpanded, which the option row's view holder flips in place on taps. Equality and hashing
 * cover every field, the flags included, so a model toggled in place no longer equals a copy made
 * before the toggle.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

import com.d.a.a_2
import ru.pelnorel.android.app.R

class OptionModel(
    val id: Long,
    val title: String,
    val description: String,
    val price: Float,
    private val basePrice: Float?,
    val currencyCode: String,
    var isAdded: Boolean,
    val canBeChange: Boolean,
    private val analyticsName: String,
    var isExpanded: Boolean = false
) : a_2(R.layout.i_option) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OptionModel) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (price.compareTo(other.price) != 0) return false
        // Casting to Any? makes != go through equals on the boxed values, so a null basePrice
        // matches only another null.
        if ((basePrice as Any?) != other.basePrice) return false
        if (currencyCode != other.currencyCode) return false
        if (isAdded != other.isAdded) return false
        if (canBeChange != other.canBeChange) return false
        if (analyticsName != other.analyticsName) return false
        if (isExpanded != other.isExpanded) return false

        return true
    }

    /**
     * Folds every field that equals compares into the usual multiply-by-31 sum, with booleans as 1
     * or 0 and a null basePrice as 0, so models that compare equal also hash equal.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + (basePrice?.hashCode() ?: 0)
        result = 31 * result + currencyCode.hashCode()
        result = 31 * result + (if (isAdded) 1 else 0)
        result = 31 * result + (if (canBeChange) 1 else 0)
        result = 31 * result + analyticsName.hashCode()
        result = 31 * result + if (isExpanded) 1 else 0
        return result
    }

    override fun toString(): String {
        return "OptionModel(id=$id, title=$title, description=$description, price=$price, basePrice=$basePrice, currencyCode=$currencyCode, isAdded=$isAdded, canBeChange=$canBeChange, analyticsName=$analyticsName, isExpanded=$isExpanded)"
    }
}
