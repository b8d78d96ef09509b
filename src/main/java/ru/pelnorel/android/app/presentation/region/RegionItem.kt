/*
 * One selectable region row, holding its title, flag drawable id, selection flag and Region, with
 * value equality over all four fields.
 */
package ru.pelnorel.android.app.presentation.region

import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.data.repository.Region

class RegionItem(val name: String,
                 val iconResourceId: Int,
                 val isSelected: Boolean,
                 val region: Region): a_2(R.layout.i_region) {

    /**
     * Items for the same region are unequal when isSelected differs, so each rebuild after a tap
     * gives new values for the old and new rows.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegionItem) return false

        if (name != other.name) return false
        if (iconResourceId != other.iconResourceId) return false
        if (isSelected != other.isSelected) return false
        if (region != other.region) return false

        return true
    }

    /**
     * Uses the same four fields as equals, combined with a factor of 31 and isSelected counted as
     * 1 or 0, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + iconResourceId
        result = 31 * result + if (isSelected) 1 else 0
        result = 31 * result + region.hashCode()
        return result
    }

    override fun toString(): String {
        return "RegionItem(name=$name, iconResourceId=$iconResourceId, isSelected=$isSelected, region=$region)"
    }
}
