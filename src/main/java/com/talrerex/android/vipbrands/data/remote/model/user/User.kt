package com.talrerex.android.vipbrands.data.remote.model.user

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the screens keep it (built from a register.Set or from preferences).
 */
data class User(
    @field:SerializedName("registerType")
    var registerType: String? = null,
    @field:SerializedName("apiKey")
    var apiKey: String? = null,
    @field:SerializedName("customerId")
    var customerId: Int? = null,
    @field:SerializedName("firstName")
    var firstName: String? = null,
    @field:SerializedName("lastName")
    var lastName: String? = null,
    @field:SerializedName("email")
    var email: String? = null,
    @field:SerializedName("password")
    var password: String? = null,
    @field:SerializedName("country")
    var country: String? = null,
    @field:SerializedName("gender")
    var gender: String? = null,
    @field:SerializedName("subscribed")
    var subscribed: Boolean? = null,
    @field:SerializedName("expireDate")
    var expireDate: String? = null
)
