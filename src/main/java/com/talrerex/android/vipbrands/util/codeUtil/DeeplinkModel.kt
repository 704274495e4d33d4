/*
 * Holds the parameters of an in-app navigation request, which Gson can fill from JSON keys and
 * Android can pass between components as a Parcelable. The secondary constructor and writeToParcel
 * must handle the twelve properties in the same order with matching read/write calls, because a
 * parcel stores no field names. Adding or reordering a property means changing both.
 */
package com.talrerex.android.vipbrands.util.codeUtil

import android.os.Parcel
import android.os.Parcelable
import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.google.gson.annotations.SerializedName

class DeeplinkModel(
    @SerializedName("deeplinkAction")
    var deeplinkAction: String? = null,

    @SerializedName("navigationTarget")
    var navigationTarget: String? = null,

    @SerializedName("searchQuery")
    var searchQuery: String? = null,

    @SerializedName("mainCategoryId")
    var mainCategoryId: Int? = null,

    @SerializedName("categoryId")
    var categoryId: Int? = null,

    @SerializedName("categoryType")
    var categoryType: String? = null,

    @SerializedName("productId")
    var productId: Int? = null,

    @SerializedName("brandId")
    var brandId: Int? = null,

    @SerializedName("brandName")
    var brandName: Name? = null,

    @SerializedName("categoryName")
    var categoryName: Name? = null,

    @SerializedName("isNavigate")
    var isNavigate: String? = null,

    @SerializedName("orderId")
    var orderId: Int? = null
) : Parcelable {

    /**
     * Nullable Ints use readValue/writeValue rather than readInt, so a null survives the round
     * trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Name::class.java.classLoader) as? Name,
        parcel.readValue(Name::class.java.classLoader) as? Name,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deeplinkAction)
        parcel.writeString(navigationTarget)
        parcel.writeString(searchQuery)
        parcel.writeValue(mainCategoryId)
        parcel.writeValue(categoryId)
        parcel.writeString(categoryType)
        parcel.writeValue(productId)
        parcel.writeValue(brandId)
        // Name objects are written with writeValue and read back in the constructor using Name's
        // class loader.
        parcel.writeValue(brandName)
        parcel.writeValue(categoryName)
        parcel.writeString(isNavigate)
        parcel.writeValue(orderId)
    }

    /**
     * Returns 0 because no property holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates the creator through a static field named CREATOR, which the companion's name
     * supplies.
     */
    companion object CREATOR : Parcelable.Creator<DeeplinkModel> {
        override fun createFromParcel(parcel: Parcel): DeeplinkModel {
            return DeeplinkModel(parcel)
        }

        override fun newArray(size: Int): Array<DeeplinkModel?> {
            return arrayOfNulls(size)
        }
    }
}
