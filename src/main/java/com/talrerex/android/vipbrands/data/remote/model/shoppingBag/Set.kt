/*
 * Gson model for one bag line: product, chosen option, quantities, prices, countdown,
 * special-price flag and customer, all nullable.
 */
package com.talrerex.android.vipbrands.data.remote.model.shoppingBag

import com.talrerex.android.vipbrands.data.remote.model.counter.Counter
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Set(

    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("product")
    val product: com.talrerex.android.vipbrands.data.remote.model.product.Set? = null,

    @SerializedName("productOption")
    val productOption: ProductOption? = null,

    @SerializedName("qty")
    val qty: Int? = null,


    @SerializedName("totalQty")
    val totalQty: Int? = null,

    @SerializedName("grandTotal")
    val grandTotal: Int? = null,

    @Expose
    @SerializedName("subTotal")
    val subTotal: Float? = null,

    @Expose
    @SerializedName("discountPrice")
    val discount_price: Float? = null,

    @Expose
    @SerializedName("total")
    val total: Float? = null,

    @SerializedName("countdown")
    val countdown: Counter? = null,

    @SerializedName("hasSpecialPrice")
    val hasSpecialPrice: String? = null,

    @SerializedName("customer")
    val customer: Customer? = null

)
