/*
 * Maps a changed address record, using the same keys as Set plus taxNumber.
 */
package com.talrerex.android.vipbrands.data.remote.model.address

import com.talrerex.android.vipbrands.data.remote.model.country.Country
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.google.gson.annotations.SerializedName

/**
 * The fields taxNumber, name, city and state are typed Any?, so Gson fills them with generic
 * values. JSON objects arrive as maps and numbers arrive as Double. Readers must cast or inspect
 * these values, unlike the typed fields in Set.
 */
data class SetChange(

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

    @field:SerializedName("taxNumber")
    val taxNumber: Any? = null,

    @field:SerializedName("name")
    val name: Any? = null,

    @field:SerializedName("address")
    val address: String? = null,

    @field:SerializedName("country")
    val country: Country? = null,

    @field:SerializedName("city")
    val city: Any? = null,

    @field:SerializedName("state")
    val state: Any? = null,

    @field:SerializedName("phoneNumber")
    val phoneNumber: PhoneNumber? = null,

    @field:SerializedName("status")
    val status: String? = null
)
