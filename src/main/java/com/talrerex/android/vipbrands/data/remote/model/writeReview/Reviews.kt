/*
 * One product review (author name, text, creation date as a string, numeric rate), made Parcelable
 * so lists of reviews can be passed between screens.
 */
package com.talrerex.android.vipbrands.data.remote.model.writeReview

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Reviews(
    @field:SerializedName("fullName")
    val fullName: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("dateCreated")
    val dateCreated: String? = null,
    @field:SerializedName("rate")
    val rate: Double? = null
) : Parcelable {
    /**
     * Reads in write order: three strings, then the rate through readValue, so a null rate
     * survives the round trip as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Reviews::class.java.classLoader) as? Double
    )

    /**
     * rate uses writeValue rather than writeDouble so that null can be written. This order must
     * match the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fullName)
        parcel.writeString(message)
        parcel.writeString(dateCreated)
        parcel.writeValue(rate)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Reviews> {
        override fun createFromParcel(parcel: Parcel) = Reviews(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Reviews>(size)
    }
}
