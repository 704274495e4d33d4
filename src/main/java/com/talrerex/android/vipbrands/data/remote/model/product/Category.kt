/*
 * A product category with an id, a localized Name, a parentId and a type string. The parentId is
 * kept as a bare Int; nothing here resolves it to another Category.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Category(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("name")
    val name: Name? = null,
    @field:SerializedName("parentId")
    val parentId: Int? = null,
    @field:SerializedName("type")
    val type: String? = null
) : Parcelable {
    /**
     * Three tagged values are followed by a plain string, matching writeToParcel. The type field
     * uses readString and carries no type tag, so it must stay last or move in step on both sides.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Category::class.java.classLoader) as? Int,
        parcel.readValue(Category::class.java.classLoader) as? Name,
        parcel.readValue(Category::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(name)
        parcel.writeValue(parentId)
        parcel.writeString(type)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel) = Category(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Category>(size)
    }
}
