package com.talrerex.android.vipbrands.data.remote.model.account

import com.google.gson.annotations.SerializedName

/**
 * A phone contact offered for an invitation; only checked ones are sent.
 */
data class ContactModel(
    @field:SerializedName("name")
    val name: String? = null,
    @field:SerializedName("number")
    val number: String? = null,
    @field:SerializedName("isCheck")
    var isCheck: Boolean = false
)
