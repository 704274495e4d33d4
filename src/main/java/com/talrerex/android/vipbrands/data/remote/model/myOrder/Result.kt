/*
 * Gson-mapped page of order records, with set holding the records and pagination carrying the
 * paging data.
 */
package com.talrerex.android.vipbrands.data.remote.model.myOrder

import com.talrerex.android.vipbrands.data.remote.model.country.Pagination
import com.google.gson.annotations.SerializedName

/**
 * Both the list and its entries are nullable, so callers must skip null elements.
 */
data class Result(
    @SerializedName("set")
    val set: List<Set?>? = null,
    @SerializedName("pagination")
    val pagination: Pagination? = null
)
