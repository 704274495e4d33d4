/*
 * Holds gender, a birthDate kept as a raw string and a PhoneNumber from the address package. It is
 * read from JSON and is parcelable for use inside Customer and the home Set.
 */
package com.talrerex.android.vipbrands.data.remote.model.register

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.address.PhoneNumber

data class PersonalInfo(
    @field:SerializedName("gender")
    val gender: String? = null,
    @field:SerializedName("birthDate")
    val birthDate: String? = null,
    @field:SerializedName("phone")
    val phone: PhoneNumber? = null
) : Parcelable {
    /**
     * Reads two strings, then one tagged value, in writeToParcel's order. The PhoneNumber is
     * rebuilt through readValue with this class's loader, so it must be a type that writeValue can
     * write.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(PersonalInfo::class.java.classLoader) as? PhoneNumber
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gender)
        parcel.writeString(birthDate)
        parcel.writeValue(phone)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PersonalInfo> {
        override fun createFromParcel(parcel: Parcel) = PersonalInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PersonalInfo>(size)
    }
}
