/*
 * Gson model of a server response that carries a payment type and code, the customer, price
 * figures, fees and discounts, currency and address, status, items and timestamps. Every field is
 * nullable with a null default. A key missing from the JSON therefore leaves its field null
 * instead of failing.
 */
package com.talrerex.android.vipbrands.data.remote.model.pay

import com.talrerex.android.vipbrands.data.remote.model.checkout.AddressInformation
import com.talrerex.android.vipbrands.data.remote.model.country.Currency
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.google.gson.annotations.SerializedName

/**
 * cargoInformation and items are typed Any, so Gson fills them with its own generic types (maps,
 * lists, strings or doubles), and callers must cast them. The two dates are kept as unparsed
 * strings.
 */
data class SetPay(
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
