/*
 * The full product record: ids, status, a localized title, styledTitle and detail, brand,
 * category, cover and gallery images, options, price, stock, rating and an optional countdown.
 * Gson fills it from JSON by the SerializedName keys. Parceling writes status with writeString and
 * the other fifteen fields with tagged writeValue. The nested Brand, Category, Gallery, Price,
 * Stock, Name and Counter types are themselves Parcelable, so readValue rebuilds them through the
 * class loader given here.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.counter.Counter

data class Set(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("tsoftId")
    val tsoftId: Int? = null,
    @field:SerializedName("status")
    val status: String? = null,
    @field:SerializedName("title")
    val title: Name? = null,
    @field:SerializedName("styledTitle")
    val styledTitle: Name? = null,
    @field:SerializedName("detail")
    val detail: Name? = null,
    @field:SerializedName("brand")
    val brand: Brand? = null,
    @field:SerializedName("category")
    val category: Category? = null,
    @field:SerializedName("cover")
    val cover: Gallery? = null,
    @field:SerializedName("gallery")
    val gallery: ArrayList<Gallery>? = null,
    @field:SerializedName("options")
    val options: ArrayList<Option>? = null,
    @field:SerializedName("price")
    val price: Price? = null,
    @field:SerializedName("stock")
    val stock: Stock? = null,
    @field:SerializedName("rateAvg")
    val rateAvg: Double? = null,
    @field:SerializedName("rateCount")
    val rateCount: Int? = null,
    @field:SerializedName("countdown")
    val countdown: Counter? = null
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes. Several neighbouring fields share a type
     * (id and tsoftId are Ints; title, styledTitle and detail are Names), so reordering one side
     * would silently swap values rather than fail. The gallery and options lists come back as
     * ArrayList from the tagged list that writeValue wrote.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Set::class.java.classLoader) as? Int,
        parcel.readValue(Set::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Set::class.java.classLoader) as? Name,
        parcel.readValue(Set::class.java.classLoader) as? Name,
        parcel.readValue(Set::class.java.classLoader) as? Name,
        parcel.readValue(Set::class.java.classLoader) as? Brand,
        parcel.readValue(Set::class.java.classLoader) as? Category,
        parcel.readValue(Set::class.java.classLoader) as? Gallery,
        parcel.readValue(Set::class.java.classLoader) as? ArrayList<Gallery>,
        parcel.readValue(Set::class.java.classLoader) as? ArrayList<Option>,
        parcel.readValue(Set::class.java.classLoader) as? Price,
        parcel.readValue(Set::class.java.classLoader) as? Stock,
        parcel.readValue(Set::class.java.classLoader) as? Double,
        parcel.readValue(Set::class.java.classLoader) as? Int,
        parcel.readValue(Set::class.java.classLoader) as? Counter
    )

    /**
     * Each value carries its own tag. For example, a null rateAvg and a rateCount of 0 come back
     * as null and 0, not both as 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(tsoftId)
        parcel.writeString(status)
        parcel.writeValue(title)
        parcel.writeValue(styledTitle)
        parcel.writeValue(detail)
        parcel.writeValue(brand)
        parcel.writeValue(category)
        parcel.writeValue(cover)
        parcel.writeValue(gallery)
        parcel.writeValue(options)
        parcel.writeValue(price)
        parcel.writeValue(stock)
        parcel.writeValue(rateAvg)
        parcel.writeValue(rateCount)
        parcel.writeValue(countdown)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Set> {
        override fun createFromParcel(parcel: Parcel) = Set(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Set>(size)
    }
}
