/*
 * Holds one bag entry that Gson parses, linking a customer to a product and its chosen option
 * along with quantity and price totals.
 */
package com.talrerex.android.vipbrands.data.remote.model.myOrder

import com.talrerex.android.vipbrands.data.remote.model.product.Product
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.ProductOption
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so absent keys stay null. qty and the price fields are whole
 * numbers, and status is a raw string rather than the StatusPay model an order uses.
 */
data class ShoppingBag(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("customer")
    val customer: Customer? = null,
    @SerializedName("product")
    val product: Product? = null,
    @SerializedName("productOption")
    val productOption: ProductOption? = null,
    @SerializedName("qty")
    val qty: Int? = null,
    @SerializedName("subTotal")
    val subTotal: Int? = null,
    @SerializedName("discountPrice")
    val discountPrice: Int? = null,
    @SerializedName("total")
    val total: Int? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("dateCreated")
    val dateCreated: String? = null,
    @SerializedName("dateUpdated")
    val dateUpdated: String? = null
)
