/*
 * A size with an id and a localized Name, read from JSON and parcelable.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Size(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("name")
    val name: Name? = null
) : Parcelable {
    /**
     * Reads id, then name, as tagged values; a null name stays null because writeValue records
     * null with its own tag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Size::class.java.classLoader) as? Int,
        parcel.readValue(Size::class.java.classLoader) as? Name
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Size> {
        override fun createFromParcel(parcel: Parcel) = Size(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Size>(size)
    }
}
