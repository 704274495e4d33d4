/*
 * Holds a nationality's code3 string and is parcelable so it can travel inside a parceled
 * Customer.
 */
package com.talrerex.android.vipbrands.data.remote.model.register

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Nationality(
    @field:SerializedName("code3")
    val code3: String? = null
) : Parcelable {
    /**
     * A single readString; a null code3 written by writeString comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code3)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Nationality> {
        override fun createFromParcel(parcel: Parcel) = Nationality(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Nationality>(size)
    }
}
