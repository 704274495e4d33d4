/*
 * Describes one payment option; only isSelected is a var, so selection can change in place.
 */
package com.talrerex.android.vipbrands.ui.payment

data class PaymentMethod(
    var isSelected: Boolean? = null,
    val typeOfPayment: String? = null,
    val paymentDetail: String? = null,
    val imageFirst: Boolean? = null,
    val imageSecond: Boolean? = null
)
