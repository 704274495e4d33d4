/*
 * Gson reads a list's paging metadata into this class: page and record counts, first, last,
 * previous and next links, the current page and items per page.
 */
package com.talrerex.android.vipbrands.data.remote.model.country

import com.google.gson.annotations.SerializedName

/**
 * No property has a default, so Kotlin code must pass all nine arguments, though each may be null.
 */
data class Pagination(
    @field:SerializedName("pageCount")
    val pageCount: Int?,
    @field:SerializedName("recordCount")
    val recordCount: Int?,
    @field:SerializedName("firstLink")
    val firstLink: String?,
    @field:SerializedName("lastLink")
    val lastLink: String?,
    @field:SerializedName("prevLink")
    val prevLink: String?,
    @field:SerializedName("nextLink")
    val nextLink: String?,
    @field:SerializedName("currentPage")
    val currentPage: Int?,
    @field:SerializedName("itemsPerPage")
    val itemsPerPage: Int?,
    @field:SerializedName("circular")
    val circular: Boolean?
)
