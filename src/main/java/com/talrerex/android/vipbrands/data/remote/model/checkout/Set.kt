/*
 * Holds a checkout record that Gson fills from JSON by the serialized names, and that Android can
 * pass between components as a Parcelable. The secondary constructor reads the fields back from a
 * Parcel in the order writeToParcel writes them, and the CREATOR companion hands each Parcel to
 * that constructor, so adding, removing or reordering a field means changing both sides together.
 */
package com.talrerex.android.vipbrands.data.remote.model.checkout

import android.os.Parcel
import android.os.Parcelable
import com.talrerex.android.vipbrands.data.remote.model.pay.Discounts
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a key missing from the JSON leaves its field
 * null rather than failing.
 */
data class Set(@SerializedName("id")
               val id: Int? = null,

               @SerializedName("paymentType")
               val paymentType: String? = null,

               @SerializedName("code")
               val code: String? = null,

               @SerializedName("customer")
               val customer: Customer? = null,

               @SerializedName("subTotalPrice")
               val subTotalPrice: Int? = null,

               @SerializedName("discountPrice")
               val discountPrice: Int? = null,

               @SerializedName("totalPrice")
               val totalPrice: Int? = null,

               @SerializedName("discounts")
               val discounts: Discounts? = null,

               @SerializedName("grandTotal")
               val grandTotal: Int? = null,

               @SerializedName("currencyInformation")
               val currencyInformation: Any? = null,

               @SerializedName("addressInformation")
               val addressInformation: AddressInformation? = null,

               @SerializedName("cargoInformation")
               val cargoInformation: Any? = null,

               @SerializedName("items")
               val items: ArrayList<Item>? = null) : Parcelable {
    /**
     * Each read matches the write at the same position in writeToParcel, and readValue turns a
     * written null back into null. The items list is always built fresh, so a null items list
     * comes back as an empty list rather than null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Customer::class.java.classLoader) as? Customer,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Discounts::class.java.classLoader) as? Discounts,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Any::class.java.classLoader) as? Any,
            parcel.readValue(AddressInformation::class.java.classLoader) as? AddressInformation,
            parcel.readValue(Any::class.java.classLoader) as? Any,
            ArrayList<Item>().apply { parcel.readTypedList(this, Item.CREATOR) }) {
    }

    /**
     * writeValue is used for the nullable Ints and objects because it records a type tag,
     * including one for null, that readValue needs to restore the value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(paymentType)
        parcel.writeString(code)
        parcel.writeValue(customer)
        parcel.writeValue(subTotalPrice)
        parcel.writeValue(discountPrice)
        parcel.writeValue(totalPrice)
        parcel.writeValue(discounts)
        parcel.writeValue(grandTotal)
        parcel.writeValue(currencyInformation)
        parcel.writeValue(addressInformation)
        parcel.writeValue(cargoInformation)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field to rebuild Set objects, and newArray returns an
     * all-null array for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<Set> {
        override fun createFromParcel(parcel: Parcel): Set {
            return Set(parcel)
        }

        override fun newArray(size: Int): Array<Set?> {
            return arrayOfNulls(size)
        }
    }
}
