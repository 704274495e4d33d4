/*
 * Wraps a shopping bag id so it can be read from JSON and nested inside a parceled checkout Item.
 */
package com.talrerex.android.vipbrands.data.remote.model.checkout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ShoppingBag(
    @field:SerializedName("id")
    val id: Int? = null
) : Parcelable {
    /**
     * The id is written with a tag by writeValue, so a null id survives the round trip instead of
     * becoming 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(ShoppingBag::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ShoppingBag> {
        override fun createFromParcel(parcel: Parcel) = ShoppingBag(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ShoppingBag>(size)
    }
}
