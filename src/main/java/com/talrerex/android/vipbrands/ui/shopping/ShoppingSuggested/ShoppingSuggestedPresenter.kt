package com.talrerex.android.vipbrands.ui.shopping.ShoppingSuggested

/**
 * @usage     Responsible for posting items to the Shopping Bag
 **/

interface ShoppingSuggestedPresenter<V : ShoppingSuggestedView> {

    /**
     * shoppingBag holds the items to post. sizeAvailable is handed on unchanged to the view.
     */
    fun postShoppingBag(
        view: V,
        apiKey: String?,
        customerId: Int?,
        shoppingBag: HashMap<String, Int?>,
        sizeAvailable: Boolean
    )
}
