/*
 * Wraps the layout list of nested Set entries read from JSON and parcels it as a typed list.
 */
package com.talrerex.android.vipbrands.data.remote.model.mobileCategories

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Settings(

    @SerializedName("layout")
    val layout: ArrayList<Set>? = null
) : Parcelable {
    /**
     * createTypedArrayList returns null when writeTypedList was given null, so a null layout comes
     * back as an empty list instead.
     */
    constructor(parcel: Parcel) : this(
        // Read back in the same format as writeTypedList in writeToParcel
        parcel.createTypedArrayList(Set.CREATOR) ?: ArrayList<Set>()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(layout)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            return Settings(parcel)
        }

        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }
}
