/*
 * A customer profile: id, email, register Name, registerType, Nationality, PersonalInfo, an
 * isSubscribed flag and a useCredit string. It is read from JSON and is parcelable so it can pass
 * between components. Strings go through writeString/readString, and every other field goes
 * through tagged writeValue/readValue.
 */
package com.talrerex.android.vipbrands.data.remote.model.register

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Customer(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("email")
    val email: String? = null,
    @field:SerializedName("name")
    val name: Name? = null,
    @field:SerializedName("registerType")
    val registerType: String? = null,
    @field:SerializedName("nationality")
    val nationality: Nationality? = null,
    @field:SerializedName("personalInfo")
    val personalInfo: PersonalInfo? = null,
    @field:SerializedName("isSubscribed")
    val isSubscribed: Boolean? = null,
    @field:SerializedName("useCredit")
    val useCredit: String? = null
) : Parcelable {
    /**
     * Reads the eight fields in writeToParcel's order. The nested Name, Nationality and
     * PersonalInfo are Parcelable and are rebuilt through this class loader. isSubscribed is a
     * tagged Boolean, so null stays apart from false; for example, an unknown subscription does
     * not turn into an unsubscribed one.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Customer::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Customer::class.java.classLoader) as? Name,
        parcel.readString(),
        parcel.readValue(Customer::class.java.classLoader) as? Nationality,
        parcel.readValue(Customer::class.java.classLoader) as? PersonalInfo,
        parcel.readValue(Customer::class.java.classLoader) as? Boolean,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(email)
        parcel.writeValue(name)
        parcel.writeString(registerType)
        parcel.writeValue(nationality)
        parcel.writeValue(personalInfo)
        parcel.writeValue(isSubscribed)
        parcel.writeString(useCredit)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Customer> {
        override fun createFromParcel(parcel: Parcel) = Customer(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Customer>(size)
    }
}
