/*
 * One image reference as a string, parcelable so that single covers and lists of images can be
 * written inside a product Set.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Gallery(
    @field:SerializedName("image")
    val image: String? = null
) : Parcelable {
    /**
     * A null image is kept, because readString returns null where writeString wrote null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Gallery> {
        override fun createFromParcel(parcel: Parcel) = Gallery(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Gallery>(size)
    }
}
