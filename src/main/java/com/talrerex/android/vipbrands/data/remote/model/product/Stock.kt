/*
 * Wraps a stock count so it can be nested and parceled inside a product Set.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Stock(
    @field:SerializedName("stock")
    val stock: Int? = null
) : Parcelable {
    /**
     * The count is a tagged Int, so a null count and 0 stay distinct after the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Stock::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(stock)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Stock> {
        override fun createFromParcel(parcel: Parcel) = Stock(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Stock>(size)
    }
}
