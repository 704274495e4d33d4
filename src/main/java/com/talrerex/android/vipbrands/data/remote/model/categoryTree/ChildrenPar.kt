/*
 * Pairs a position with a list of top-level category nodes so both can travel as one Parcelable.
 * The parcel holds position then mainCategory via writeValue. The constructor reads them back in
 * that order, and as? yields null for a missing or mistyped value.
 */
package com.talrerex.android.vipbrands.data.remote.model.categoryTree

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChildrenPar(
    @field:SerializedName("position")
    val position: Int? = null,
    @field:SerializedName("mainCategory")
    val mainCategory: ArrayList<Children>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(ChildrenPar::class.java.classLoader) as? Int,
        parcel.readValue(ChildrenPar::class.java.classLoader) as? ArrayList<Children>
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(position)
        parcel.writeValue(mainCategory)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ChildrenPar> {
        override fun createFromParcel(parcel: Parcel) = ChildrenPar(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ChildrenPar>(size)
    }
}
