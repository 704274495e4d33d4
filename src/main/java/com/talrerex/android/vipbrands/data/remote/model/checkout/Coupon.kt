/*
 * Holds a coupon entry that Gson fills from JSON through the SerializedName keys and that can pass
 * between Android components as a Parcelable. The parcel constructor reads the fields in the same
 * order that writeToParcel writes them.
 */
package com.talrerex.android.vipbrands.data.remote.model.checkout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Coupon(
    @field:SerializedName("item")
    val item: CouponItem? = null,
    @field:SerializedName("price")
    val price: Int? = null
) : Parcelable {
    /**
     * Reads item, then price; each as? cast turns an absent or mismatched value into null instead
     * of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Coupon::class.java.classLoader) as? CouponItem,
        parcel.readValue(Coupon::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(item)
        parcel.writeValue(price)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Coupon> {
        override fun createFromParcel(parcel: Parcel) = Coupon(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Coupon>(size)
    }
}
