package com.talrerex.android.vipbrands.ui.payment

/**
 * The payment kinds the payment screen switches between.
 */
enum class PAYMENT(val paymentVal: String) {
    CREDIT_CARD("cc"),
    CASH("cod")
}
