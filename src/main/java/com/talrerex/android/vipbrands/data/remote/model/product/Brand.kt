/*
 * A brand with an id, a localized Name and a countProducts value, parsed by Gson and parcelable so
 * it can travel inside a parceled product Set.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Brand(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("name")
    val name: Name? = null,
    @field:SerializedName("countProducts")
    val countProducts: Int? = null
) : Parcelable {
    /**
     * Reads id, name and countProducts in write order. Name is Parcelable, so readValue rebuilds
     * it through the class loader passed here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Brand::class.java.classLoader) as? Int,
        parcel.readValue(Brand::class.java.classLoader) as? Name,
        parcel.readValue(Brand::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(name)
        parcel.writeValue(countProducts)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Brand> {
        override fun createFromParcel(parcel: Parcel) = Brand(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Brand>(size)
    }
}
