/*
 * Holds one order record that Gson parses from the set array of a Result. It nests the customer,
 * pricing, shipping and status models from sibling packages. Each property maps to the JSON key
 * named in its annotation.
 */
package com.talrerex.android.vipbrands.data.remote.model.myOrder

import com.talrerex.android.vipbrands.data.remote.model.country.Currency
import com.talrerex.android.vipbrands.data.remote.model.pay.Discounts
import com.talrerex.android.vipbrands.data.remote.model.pay.FeesPay
import com.talrerex.android.vipbrands.data.remote.model.pay.StatusPay
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the JSON leaves that
 * property null. Amounts are typed Int, so Gson rejects a fractional amount instead of rounding
 * it. The dates stay raw strings and are never parsed here.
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
    val cargoInformation: CargoInformation? = null,
    @SerializedName("status")
    val status: StatusPay? = null,
    @SerializedName("items")
    val items: List<Item?>? = null,
    @SerializedName("dateCreated")
    val dateCreated: String? = null,
    @SerializedName("dateUpdated")
    val dateUpdated: String? = null
)
