/*
 * Supplies the presenter as a no-argument function, and each invocation builds a new
 * ShoppingBagFullPresenterImpl.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingFull

object ShoppingBagFullPresenterFactory : () -> ShoppingBagFullPresenterImpl<ShoppingBagFullView> {

    override fun invoke(): ShoppingBagFullPresenterImpl<ShoppingBagFullView> {
        return ShoppingBagFullPresenterImpl()
    }
}
