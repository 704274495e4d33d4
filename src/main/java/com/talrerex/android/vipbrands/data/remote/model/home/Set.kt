/*
 * Holds the register package's PersonalInfo under the key personalInfo; it is null when the key is
 * absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.home

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.register.PersonalInfo

data class Set(
    @field:SerializedName("personalInfo")
    val personalInfo: PersonalInfo? = null
)
