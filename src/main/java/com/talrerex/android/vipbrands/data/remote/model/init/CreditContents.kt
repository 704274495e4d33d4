/*
 * Groups the four credit-related content blocks, each optional and mapped by Gson from the JSON
 * key of the same name.
 */
package com.talrerex.android.vipbrands.data.remote.model.init

import com.google.gson.annotations.SerializedName

data class CreditContents(
    @SerializedName("earnCredit")
    val earnCredit: EarnCredit? = null,
    @SerializedName("shoppingCredit")
    val shoppingCredit: ShoppingCredit? = null,
    @SerializedName("shoppingCreditInfo")
    val shoppingCreditInfo: ShoppingCreditInfo? = null,
    @SerializedName("shoppingCreditEarningInfo")
    val shoppingCreditEarningInfo: ShoppingCreditEarningInfo? = null
)
