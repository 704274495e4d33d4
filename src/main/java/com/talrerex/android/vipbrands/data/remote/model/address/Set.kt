/*
 * Maps one address record from JSON through Gson field names. Every property is nullable and
 * defaults to null, so keys missing from a reply stay null instead of failing.
 */
package com.talrerex.android.vipbrands.data.remote.model.address

import com.talrerex.android.vipbrands.data.remote.model.country.Country
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.register.Name
import com.google.gson.annotations.SerializedName

/**
 * The country, state and city fields all reuse the Country type. isCurrent and status stay raw
 * strings, so callers must compare their text themselves. Inside this package, the name Set means
 * this class rather than the Kotlin collection.
 */
data class Set(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("isCurrent")
    val isCurrent: String? = null,

    @field:SerializedName("customer")
    val customer: Customer? = null,

    @field:SerializedName("type")
    val type: String? = null,

    @field:SerializedName("kind")
    val kind: String? = null,

    @field:SerializedName("name")
    val name: Name? = null,

    @field:SerializedName("address")
    val address: String? = null,

    @field:SerializedName("country")
    val country: Country? = null,

    @field:SerializedName("state")
    val state: Country? = null,

    @field:SerializedName("city")
    val city: Country? = null,

    @field:SerializedName("phoneNumber")
    val phoneNumber: PhoneNumber? = null,

    @field:SerializedName("status")
    val status: String? = null
)
