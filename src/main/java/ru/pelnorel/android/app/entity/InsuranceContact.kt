/*
 * A tree of titled contacts in which each node may hold a list of child nodes. It is Parcelable so
 * it can pass between Android components, and also Serializable.
 */
package ru.pelnorel.android.app.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class InsuranceContact(
    val type: ContactType,
    val title: String?,
    val contacts: List<InsuranceContact>?
) : Parcelable, Serializable {
    /**
     * Rebuilds a node from a parcel; the parcel constructor reads child lists through this same
     * creator, so reading descends the whole tree.
     */
    companion object CREATOR : Parcelable.Creator<InsuranceContact> {
        override fun createFromParcel(parcel: Parcel): InsuranceContact {
            return InsuranceContact(parcel)
        }

        override fun newArray(size: Int): Array<InsuranceContact?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them: type, then title, then children.
     * Changing one order without the other corrupts the data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as ContactType,
        parcel.readString(),
        parcel.createTypedArrayList(CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(type)
        parcel.writeString(title)
        // A null list is written as a marker that createTypedArrayList reads back as null.
        parcel.writeTypedList(contacts)
    }

    override fun describeContents(): Int {
        return 0
    }
}
