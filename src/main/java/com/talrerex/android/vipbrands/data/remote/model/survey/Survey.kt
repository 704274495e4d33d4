/*
 * Gson model of a survey that is also Parcelable, so it can travel in an Intent or Bundle. The
 * parcel constructor reads the fields in exactly the order that writeToParcel writes them.
 * Nullable Int, Name and list fields go through writeValue/readValue, and the two strings go
 * through writeString/readString.
 */
package com.talrerex.android.vipbrands.data.remote.model.survey

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.product.Name

data class Survey(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("status")
    val status: String? = null,
    @field:SerializedName("type")
    val type: String? = null,
    @field:SerializedName("name")
    val name: Name? = null,
    @field:SerializedName("description")
    val description: Name? = null,
    @field:SerializedName("optionsDefinition")
    val optionsDefinition: Name? = null,
    @field:SerializedName("options")
    var options: ArrayList<SurveyOption>? = null
) : Parcelable {
    /**
     * Reads the fields in the same order, field for field, as writeToParcel writes them. readValue
     * gives back null for a written null, and each safe cast turns a value of another type into
     * null instead of throwing. The list cast is unchecked because of generic erasure.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Survey::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Survey::class.java.classLoader) as? Name,
        parcel.readValue(Survey::class.java.classLoader) as? Name,
        parcel.readValue(Survey::class.java.classLoader) as? Name,
        parcel.readValue(Survey::class.java.classLoader) as? ArrayList<SurveyOption>
    )

    /**
     * Any field added or reordered here needs the same change in the parcel constructor, or every
     * later field is read from the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(status)
        parcel.writeString(type)
        parcel.writeValue(name)
        parcel.writeValue(description)
        parcel.writeValue(optionsDefinition)
        parcel.writeValue(options)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    /**
     * Named CREATOR so that Kotlin emits a static CREATOR field, which Android's parceling looks
     * up by that name.
     */
    companion object CREATOR : Parcelable.Creator<Survey> {
        override fun createFromParcel(parcel: Parcel) = Survey(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Survey>(size)
    }
}
