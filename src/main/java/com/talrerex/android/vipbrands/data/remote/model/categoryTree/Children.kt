/*
 * A category-tree node: its category and child nodes, nested to any depth, read by Gson and passed
 * as a Parcelable. The parcel holds category then children via writeValue. The constructor reads
 * them in that order, and its as? casts turn a null or differently typed value into null.
 */
package com.talrerex.android.vipbrands.data.remote.model.categoryTree

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.product.Category

data class Children(
    @field:SerializedName("category")
    val category: Category? = null,
    @field:SerializedName("children")
    val children: ArrayList<Children>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Children::class.java.classLoader) as? Category,
        parcel.readValue(Children::class.java.classLoader) as? ArrayList<Children>
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(category)
        parcel.writeValue(children)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Children> {
        override fun createFromParcel(parcel: Parcel) = Children(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Children>(size)
    }
}
