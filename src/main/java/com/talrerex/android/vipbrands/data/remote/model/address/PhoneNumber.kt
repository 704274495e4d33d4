/*
 * A country code and combined number that Gson reads and that can travel as a Parcelable or be
 * serialized. The parcel holds the two strings in that order, and a null string is written and
 * read back as null.
 */
package com.talrerex.android.vipbrands.data.remote.model.address

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PhoneNumber(
    @field:SerializedName("countryCode")
    val countryCode: String? = null,
    @field:SerializedName("combinedNumber")
    val combinedNumber: String? = null
) : Parcelable, Serializable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(countryCode)
        parcel.writeString(combinedNumber)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PhoneNumber> {
        override fun createFromParcel(parcel: Parcel) = PhoneNumber(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PhoneNumber>(size)
    }
}
