/*
 * Countdown display data: a localized Title, an expiry time, and background and text colours,
 * parsed from JSON and parcelable. Nothing here parses expiredAt or the colours; they stay raw
 * strings for whoever renders them.
 */
package com.talrerex.android.vipbrands.data.remote.model.counter

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.product.Title

data class Counter(
    @field:SerializedName("title")
    val title: Title? = null,
    @field:SerializedName("expiredAt")
    val expiredAt: String? = null,
    @field:SerializedName("bgColor")
    val bgColor: String? = null,
    @field:SerializedName("textColor")
    val textColor: String? = null
) : Parcelable {
    /**
     * The title is read as a tagged value and the three strings with readString, in the order
     * writeToParcel uses; Title is the product Name, so it is rebuilt as a Parcelable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Counter::class.java.classLoader) as? Title,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(title)
        parcel.writeString(expiredAt)
        parcel.writeString(bgColor)
        parcel.writeString(textColor)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Counter> {
        override fun createFromParcel(parcel: Parcel) = Counter(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Counter>(size)
    }
}
