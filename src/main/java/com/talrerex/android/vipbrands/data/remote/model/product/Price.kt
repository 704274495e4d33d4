/*
 * Three selling prices as nullable Ints, parsed from JSON and parcelable: sellWithVat,
 * sellWithVatAtCC and sellWithVatWithoutDiscount.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Price(
    @field:SerializedName("sellWithVat")
    val sellWithVat: Int? = null,
    @field:SerializedName("sellWithVatAtCC")
    val sellWithVatAtCC: Int? = null,
    @field:SerializedName("sellWithVatWithoutDiscount")
    val sellWithVatWithoutDiscount: Int? = null
) : Parcelable {
    /**
     * All three use tagged readValue, so a null price comes back null. The order must match
     * writeToParcel: the three values share one type, so a swap would go unnoticed at runtime and
     * mix up the prices.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Price::class.java.classLoader) as? Int,
        parcel.readValue(Price::class.java.classLoader) as? Int,
        parcel.readValue(Price::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(sellWithVat)
        parcel.writeValue(sellWithVatAtCC)
        parcel.writeValue(sellWithVatWithoutDiscount)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Price> {
        override fun createFromParcel(parcel: Parcel) = Price(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Price>(size)
    }
}
