/*
 * Models one order-like record as Gson reads it from JSON, covering identity, customer, pricing,
 * address, status and timestamps. The price figures are separate nullable Ints. Nothing here ties
 * grandTotal to the subtotal, discounts or fees, so any consistency check is the caller's job.
 * Because cargoInformation and items are typed Any, Gson fills them with generic maps, lists or
 * primitives instead of typed models.
 */
package com.talrerex.android.vipbrands.data.delivery

import com.talrerex.android.vipbrands.data.remote.model.checkout.AddressInformation
import com.talrerex.android.vipbrands.data.remote.model.country.Currency
import com.talrerex.android.vipbrands.data.remote.model.pay.Discounts
import com.talrerex.android.vipbrands.data.remote.model.pay.FeesPay
import com.talrerex.android.vipbrands.data.remote.model.pay.StatusPay
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.google.gson.annotations.SerializedName

/**
 * A missing key leaves its property null rather than failing the parse. Dates stay raw strings.
 */
data class Set(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("paymentType")
    val paymentType: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("customer")
    val customer: Customer? = null,
    @SerializedName("subTotalPrice")
    val subTotalPrice: Int? = null,
    @SerializedName("discountPrice")
    val discountPrice: Int? = null,
    @SerializedName("totalPrice")
    val totalPrice: Int? = null,
    @SerializedName("fees")
    val fees: FeesPay? = null,
    @SerializedName("discounts")
    val discounts: Discounts? = null,
    @SerializedName("grandTotal")
    val grandTotal: Int? = null,
    @SerializedName("currencyInformation")
    val currencyInformation: Currency? = null,
    @SerializedName("addressInformation")
    val addressInformation: AddressInformation? = null,
    @SerializedName("cargoInformation")
    val cargoInformation: Any? = null,
    @SerializedName("status")
    val status: StatusPay? = null,
    @SerializedName("items")
    val items: List<Any>? = null,
    @SerializedName("dateCreated")
    val dateCreated: String? = null,
    @SerializedName("dateUpdated")
    val dateUpdated: String? = null
)
