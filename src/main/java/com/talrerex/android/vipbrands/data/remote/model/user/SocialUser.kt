package com.talrerex.android.vipbrands.data.remote.model.user

import com.google.gson.annotations.SerializedName

/**
 * A Facebook or Google account as the sign-in screens read it, before it is sent as "code", "token" etc.
 */
data class SocialUser(
    @field:SerializedName("id")
    var id: String? = null,
    @field:SerializedName("email")
    var email: String? = null,
    @field:SerializedName("firstName")
    var firstName: String? = null,
    @field:SerializedName("lastName")
    var lastName: String? = null,
    @field:SerializedName("gender")
    var gender: String? = null,
    @field:SerializedName("birthday")
    var birthday: String? = null,
    @field:SerializedName("token")
    var token: String? = null
)
