/*
 * Maps the customer record carried in a result's "set" key, reusing the Name, PersonalInfo and
 * Nationality types from the register model package.
 */
package com.talrerex.android.vipbrands.data.remote.model.information

import com.talrerex.android.vipbrands.data.remote.model.register.Name
import com.talrerex.android.vipbrands.data.remote.model.register.Nationality
import com.talrerex.android.vipbrands.data.remote.model.register.PersonalInfo
import com.google.gson.annotations.SerializedName

/**
 * customerGroup and username are typed Any, so Gson fills them with whatever JSON shape arrives
 * (string, number, boolean, map or list); callers must check the runtime type before using them.
 */
data class Set(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("registerType")
    val registerType: String? = null,
    @SerializedName("customerGroup")
    val customerGroup: Any? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("name")
    val name: Name? = null,
    @SerializedName("username")
    val username: Any? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("personalInfo")
    val personalInfo: PersonalInfo? = null,
    @SerializedName("nationality")
    val nationality: Nationality? = null,
    @SerializedName("isSubscribed")
    val isSubscribed: Boolean? = null
)
