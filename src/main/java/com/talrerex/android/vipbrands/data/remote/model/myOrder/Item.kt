/*
 * Describes one ordered line item as Gson reads it from JSON: product, chosen option, price and
 * quantity, each null when its key is absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.myOrder

import com.talrerex.android.vipbrands.data.remote.model.product.Price
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.ProductOption as ProductOptionOrder
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName(value = "id") val id: Int? = null,
    @SerializedName(value = "shoppingBag") val shoppingBag: ShoppingBag? = null,
    @SerializedName(value = "order") val order: Any? = null,
    @SerializedName(value = "product") val product: Set? = null,
    @SerializedName(value = "productOption") val productOption: ProductOptionOrder? = null,
    @SerializedName(value = "price") val price: Price? = null,
    @SerializedName(value = "qty") val qty: Int? = null,
    @SerializedName(value = "status") val status: String? = null,
    @SerializedName(value = "dateCreated") val dateCreated: String? = null,
    @SerializedName(value = "dateUpdated") val dateUpdated: String? = null,
)
