/*
 * Holds an order's delivery and billing addresses and carries them inside an Android Parcel.
 * writeToParcel writes delivery and then billing, and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.talrerex.android.vipbrands.data.remote.model.myOrder

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AddressInformation(
    @SerializedName(value = "delivery") val delivery: Address? = null,
    @SerializedName(value = "billing") val billing: Any? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Address::class.java.classLoader) as Address?,
        parcel.readValue(Address::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Address implements Serializable rather than Parcelable, so writeValue stores it in
        // serialized form.
        parcel.writeValue(delivery)
        parcel.writeValue(billing)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressInformation> {
        override fun createFromParcel(parcel: Parcel): AddressInformation {
            return AddressInformation(parcel)
        }

        override fun newArray(size: Int): Array<AddressInformation?> {
            return arrayOfNulls(size)
        }
    }
}
