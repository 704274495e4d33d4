/*
 * Listing filter state: a sort key, minPrice and maxPrice, and newsOnly and discountsOnly flags
 * kept as strings rather than Booleans, parsed from JSON and parcelable.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Filter(
    @field:SerializedName("sort")
    val sort: String? = null,
    @field:SerializedName("minPrice")
    val minPrice: Int? = null,
    @field:SerializedName("maxPrice")
    val maxPrice: Int? = null,
    @field:SerializedName("newsOnly")
    val newsOnly: String? = null,
    @field:SerializedName("discountsOnly")
    val discountsOnly: String? = null
) : Parcelable {
    /**
     * Mixes readString for the three strings with tagged readValue for the two prices. The
     * sequence must mirror writeToParcel exactly: a plain string and a tagged value are laid out
     * differently, so a swap would misread every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Filter::class.java.classLoader) as? Int,
        parcel.readValue(Filter::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sort)
        parcel.writeValue(minPrice)
        parcel.writeValue(maxPrice)
        parcel.writeString(newsOnly)
        parcel.writeString(discountsOnly)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Filter> {
        override fun createFromParcel(parcel: Parcel) = Filter(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Filter>(size)
    }
}
