/*
 * A selectable survey answer. Its isCheck flag is a var so the UI can toggle it in place, and it
 * is Parcelable so options can be parceled along with a Survey.
 */
package com.talrerex.android.vipbrands.data.remote.model.survey

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.product.Name

data class SurveyOption(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("isCheck")
    var isCheck: Boolean = false,
    @field:SerializedName("surveyOption")
    val surveyOption: Name? = null
) : Parcelable {
    /**
     * isCheck is non-nullable and is always written with writeValue, so it comes back as a boxed
     * Boolean. That is why this cast, unlike the others, has no null fallback.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(SurveyOption::class.java.classLoader) as? Int,
        parcel.readValue(SurveyOption::class.java.classLoader) as Boolean,
        parcel.readValue(SurveyOption::class.java.classLoader) as? Name
    )

    /**
     * The write order (id, isCheck, surveyOption) must match the read order in the parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(isCheck)
        parcel.writeValue(surveyOption)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SurveyOption> {
        override fun createFromParcel(parcel: Parcel) = SurveyOption(parcel)
        override fun newArray(size: Int) = arrayOfNulls<SurveyOption>(size)
    }
}
