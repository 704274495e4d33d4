/*
 * Models one checkout line that ties together a ShoppingBag, a product Set, a chosen ProductOption
 * and a qty, parsed from JSON and made parcelable. All four fields go through
 * writeValue/readValue, so each is written with a type tag and may be null.
 */
package com.talrerex.android.vipbrands.data.remote.model.checkout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.ProductOption

data class Item(
    @field:SerializedName("shoppingBag")
    val shoppingBag: ShoppingBag? = null,
    @field:SerializedName("product")
    val product: Set? = null,
    @field:SerializedName("productOption")
    val productOption: ProductOption? = null,
    @field:SerializedName("qty")
    val qty: Int? = null
) : Parcelable {
    /**
     * Reads the four values in writeToParcel's order. A null qty comes back as null, not 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Item::class.java.classLoader) as? ShoppingBag,
        parcel.readValue(Item::class.java.classLoader) as? Set,
        parcel.readValue(Item::class.java.classLoader) as? ProductOption,
        parcel.readValue(Item::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(shoppingBag)
        parcel.writeValue(product)
        parcel.writeValue(productOption)
        parcel.writeValue(qty)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel) = Item(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Item>(size)
    }
}
