/*
 * Holds the "cc" and "coupon" values that Gson maps from JSON, and makes them Parcelable so they
 * can be passed in a Bundle or Intent. writeToParcel writes the two values in a fixed order, and
 * CREATOR rebuilds them through the Parcel constructor, which reads them back in that same order.
 */
package com.talrerex.android.vipbrands.data.remote.model.pay

import android.os.Parcel
import android.os.Parcelable
import com.talrerex.android.vipbrands.data.remote.model.checkout.Coupon
import com.google.gson.annotations.SerializedName

data class Discounts(
    @SerializedName("cc")
    val cc: Int? = null,
    @SerializedName("coupon")
    val coupon: Coupon? = null
) : Parcelable {
    /**
     * Reads cc and then coupon, mirroring writeToParcel. A null or mismatched value becomes null
     * through as?.
     */
    constructor(parcel: Parcel) : this(
        cc = parcel.readValue(Int::class.java.classLoader) as? Int,
        coupon = parcel.readValue(Coupon::class.java.classLoader) as? Coupon
    ) {
    }

    /**
     * writeValue tags each value with its type, so a null field is restored as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(cc)
        parcel.writeValue(coupon)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Android Parcelable contract looks up a static field named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Discounts> {
        override fun createFromParcel(parcel: Parcel): Discounts {
            return Discounts(parcel)
        }

        override fun newArray(size: Int): Array<Discounts?> {
            return arrayOfNulls(size)
        }
    }
}
