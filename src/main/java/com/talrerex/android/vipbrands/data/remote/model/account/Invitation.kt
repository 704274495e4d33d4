/*
 * An invited contact's name and number, read by Gson and passed between screens as a Parcelable.
 * Its parcel form is two strings, name first, and the Parcel constructor reads them back in that
 * order.
 */
package com.talrerex.android.vipbrands.data.remote.model.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Invitation(
    @field:SerializedName("name")
    val name: String? = null,
    @field:SerializedName("number")
    val number: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(number)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Invitation> {
        override fun createFromParcel(parcel: Parcel) = Invitation(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Invitation>(size)
    }
}
