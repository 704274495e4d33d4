/*
 * Describes one entry that Gson reads from JSON, holding category, brand, product, countdown and
 * nested settings, and lets Android move it between components through a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so the two must
 * always change together. Nullable Ints and objects go through writeValue and readValue, and
 * strings go through writeString and readString. Settings holds a list of Set, so one entry can
 * contain further entries.
 */
package com.talrerex.android.vipbrands.data.remote.model.mobileCategories

import android.os.Parcel
import android.os.Parcelable

import com.talrerex.android.vipbrands.data.remote.model.counter.Counter
import com.talrerex.android.vipbrands.data.remote.model.product.Brand
import com.talrerex.android.vipbrands.data.remote.model.product.Category
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so Gson leaves any missing key null. isNew, discountsOnly and
 * isSelected stay as strings rather than booleans, so callers must compare text.
 */
data class Set(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("parent")
    val parent: Int? = null,
    @SerializedName("category")
    val category: Category? = null,
    @SerializedName("virtualCategory")
    val virtualCategory: Category? = null,
    @SerializedName("brand")
    val brand: Brand? = null,
    @SerializedName("cover")
    val cover: String? = null,
    @SerializedName("coverTitle")
    val coverTitle: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("externalLink")
    val externalLink: String? = null,
    @SerializedName("isNew")
    val isNew: String? = null,
    @SerializedName("discountsOnly")
    val discountsOnly: String? = null,
    @SerializedName("isSelected")
    val isSelected: String? = null,
    @SerializedName("listOrder")
    val listOrder: Int? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("layoutType")
    val layoutType: String? = null,
    @SerializedName("product")
    val product: com.talrerex.android.vipbrands.data.remote.model.product.Set? = null,
    @SerializedName("countdown")
    val countdown: Counter? = null,
    @SerializedName("settings")
    val settings: Settings? = null
) : Parcelable {
    /**
     * Reads the values back one by one in the order writeToParcel wrote them. readValue gives null
     * for a value that was written as null, and as? turns a value of another type into null
     * instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Category::class.java.classLoader) as? Category,
        parcel.readValue(Category::class.java.classLoader) as? Category,
        parcel.readValue(Brand::class.java.classLoader) as? Brand,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(com.talrerex.android.vipbrands.data.remote.model.product.Set::class.java.classLoader) as? com.talrerex.android.vipbrands.data.remote.model.product.Set,
        parcel.readValue(Counter::class.java.classLoader) as? Counter,
        parcel.readValue(Counter::class.java.classLoader) as? Settings
    ) {
    }

    /**
     * The order of these 18 writes defines the parcel layout. listOrder goes through writeValue
     * rather than writeInt so that a null value survives the trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(parent)
        parcel.writeValue(category)
        parcel.writeValue(virtualCategory)
        parcel.writeValue(brand)
        parcel.writeString(cover)
        parcel.writeString(coverTitle)
        parcel.writeString(type)
        parcel.writeString(externalLink)
        parcel.writeString(isNew)
        parcel.writeString(discountsOnly)
        parcel.writeString(isSelected)
        parcel.writeValue(listOrder)
        parcel.writeString(status)
        parcel.writeString(layoutType)
        parcel.writeValue(product)
        parcel.writeValue(countdown)
        parcel.writeValue(settings)
    }

    /**
     * Returns 0, so the parcel reports no special contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android calls this creator to rebuild Set instances, including the typed list that Settings
     * writes.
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
