/*
 * Singleton factory, callable as a function, that builds a new ProductDetailPresenterImpl for
 * ProductDetailView on every invoke.
 */
package com.talrerex.android.vipbrands.ui.productDetail

internal object ProductDetailPresenterFactory : () -> ProductDetailPresenterImpl<ProductDetailView> {
    override fun invoke(): ProductDetailPresenterImpl<ProductDetailView> =
        ProductDetailPresenterImpl()
}
