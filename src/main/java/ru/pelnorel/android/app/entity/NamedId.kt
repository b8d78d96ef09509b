/*
 * An id and name pair that Gson fills from JSON and that passes between Android components as a
 * Parcelable.
 */
package ru.pelnorel.android.app.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NamedId(
    @SerializedName("id")
    val id: Int, @SerializedName("name")
    val name: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<NamedId> {
        override fun createFromParcel(parcel: Parcel): NamedId {
            return NamedId(parcel)
        }

        override fun newArray(size: Int): Array<NamedId?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the int before the string, matching the order writeToParcel uses, so both must change
     * together; a null string comes back as empty text.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

}
