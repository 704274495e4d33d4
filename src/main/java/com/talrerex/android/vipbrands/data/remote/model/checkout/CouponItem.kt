/*
 * Describes a coupon's code, discount amount and discountType, read from JSON through the
 * SerializedName keys and carried across components by parceling.
 */
package com.talrerex.android.vipbrands.data.remote.model.checkout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CouponItem(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("discount")
    val discount: Int? = null,
    @field:SerializedName("discountType")
    val discountType: String? = null
) : Parcelable {
    /**
     * The order must match writeToParcel: code as a string, discount as a tagged value so that
     * null survives, then discountType. Reordering either side would shift every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(CouponItem::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeValue(discount)
        parcel.writeString(discountType)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CouponItem> {
        override fun createFromParcel(parcel: Parcel) = CouponItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CouponItem>(size)
    }
}
