/*
 * Click handler, usable as a plain lambda, that opens the fragment's shopping bag and then
 * dismisses the bottom sheet dialog.
 */
package com.talrerex.android.vipbrands.ui.productDetail

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

internal class ProductDetailAddSizeClick(
    private val fragment: ProductDetailFragment,
    private val alertDialog: BottomSheetDialog
) : (View) -> Unit {
    override fun invoke(p1: View) {
        fragment.goToShoppingBag()
        alertDialog.dismiss()
    }
}
