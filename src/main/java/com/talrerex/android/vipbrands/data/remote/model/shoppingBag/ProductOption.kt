/*
 * Models a bag item's selected option (id and size), filled by Gson and passed between Android
 * components as a Parcelable; CREATOR rebuilds instances through the Parcel constructor.
 */
package com.talrerex.android.vipbrands.data.remote.model.shoppingBag

import android.os.Parcel
import android.os.Parcelable
import com.talrerex.android.vipbrands.data.remote.model.product.Size
import com.google.gson.annotations.SerializedName

data class ProductOption(

    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("size")
    val size: Size? = null
) : Parcelable {

    /**
     * Reads id then size, the same order writeToParcel writes them; any mismatch misreads the
     * parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable<Size>(Size::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the type, so a null id comes back as null.
        parcel.writeValue(id)
        parcel.writeParcelable(size, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductOption> {
        override fun createFromParcel(parcel: Parcel): ProductOption {
            return ProductOption(parcel)
        }

        override fun newArray(size: Int): Array<ProductOption?> {
            return arrayOfNulls(size)
        }
    }

}
