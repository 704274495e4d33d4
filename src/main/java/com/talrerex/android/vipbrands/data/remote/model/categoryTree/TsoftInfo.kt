/*
 * Holds one category record from a JSON response, which Gson fills by matching each PascalCase
 * JSON key named in @SerializedName to its Kotlin property. Flag-like, id and date fields are all
 * kept as raw text, so any parsing into numbers, booleans or dates is left to the code that reads
 * them.
 */
package com.talrerex.android.vipbrands.data.remote.model.categoryTree

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String defaulting to null, so Kotlin also generates a no-argument
 * constructor that Gson can use. A key missing from the JSON leaves its property null, and callers
 * must handle null for every field.
 */
data class TsoftInfo(

    @SerializedName("Type")
    val type: String? = null,

    @SerializedName("ListNo")
    val listNo: String? = null,

    @SerializedName("OwnerId")
    val ownerId: String? = null,

    @SerializedName("SeoLink")
    val seoLink: String? = null,

    @SerializedName("HasChild")
    val hasChild: String? = null,

    @SerializedName("IsActive")
    val isActive: String? = null,

    @SerializedName("SeoTitle")
    val seoTitle: String? = null,

    @SerializedName("OwnerName")
    val ownerName: String? = null,

    @SerializedName("CategoryId")
    val categoryId: String? = null,

    @SerializedName("CreateDate")
    val createDate: String? = null,

    @SerializedName("ParentCode")
    val parentCode: String? = null,

    @SerializedName("ShowInMenu")
    val showInMenu: String? = null,

    @SerializedName("SeoKeywords")
    val seoKeywords: String? = null,

    @SerializedName("ShowProduct")
    val showProduct: String? = null,

    @SerializedName("CategoryCode")
    val categoryCode: String? = null,

    @SerializedName("CategoryName")
    val categoryName: String? = null,

    @SerializedName("ShowCategory")
    val showCategory: String? = null,

    @SerializedName("ShowInMobile")
    val showInMobile: String? = null,

    @SerializedName("SeoSettingsId")
    val seoSettingsId: String? = null,

    @SerializedName("FilteringPanel")
    val filteringPanel: String? = null,

    @SerializedName("SeoDescription")
    val seoDescription: String? = null,

    @SerializedName("ShortDescription")
    val shortDescription: String? = null,

    @SerializedName("CreateDateTimeStamp")
    val createDateTimeStamp: String? = null,

    @SerializedName("IsProductListPassive")
    val isProductListPassive: String? = null
)
