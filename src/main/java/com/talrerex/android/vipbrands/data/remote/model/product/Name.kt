/*
 * Localized text with mutable ar and en strings. It is both Parcelable and Serializable, so it can
 * go into either kind of Bundle extra. Title is an alias of this class.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Name(
    @field:SerializedName("ar")
    var ar: String? = null,
    @field:SerializedName("en")
    var en: String? = null
) : Parcelable, Serializable {
    /**
     * Reads ar, then en, in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ar)
        parcel.writeString(en)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Name> {
        override fun createFromParcel(parcel: Parcel) = Name(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Name>(size)
    }
}
