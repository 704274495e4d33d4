/*
 * Describes one address as Gson reads it from JSON, with each property bound to the key in its
 * SerializedName. Every property is nullable and defaults to null, so a missing key leaves that
 * field null, and callers must check each field.
 */
package com.talrerex.android.vipbrands.data.remote.model.myOrder

import com.talrerex.android.vipbrands.data.remote.model.address.PhoneNumber
import com.talrerex.android.vipbrands.data.remote.model.country.Country
import com.talrerex.android.vipbrands.data.remote.model.country.State
import com.talrerex.android.vipbrands.data.remote.model.register.Name
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of an Address also writes its nested objects, so those types must be
 * serializable too.
 */
data class Address(
    @SerializedName(value = "id") val id: Int? = null,
    @SerializedName(value = "kind") val kind: String? = null,
    @SerializedName(value = "name") val name: Name? = null,
    @SerializedName(value = "type") val type: String? = null,
    @SerializedName(value = "state") val state: State? = null,
    @SerializedName(value = "city") val city: State? = null,
    @SerializedName(value = "status") val status: String? = null,
    @SerializedName(value = "address") val address: String? = null,
    @SerializedName(value = "country") val country: Country? = null,
    @SerializedName(value = "isCurrent") val isCurrent: String? = null,
    @SerializedName(value = "dateCreated") val dateCreated: String? = null,
    @SerializedName(value = "phoneNumber") val phoneNumber: PhoneNumber? = null,
) : Serializable
