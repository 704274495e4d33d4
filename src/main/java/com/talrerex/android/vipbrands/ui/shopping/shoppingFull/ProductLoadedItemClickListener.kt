/*
 * Turns taps on shopping bag rows into fragment and presenter calls: opening a product, removing
 * an item, moving it to the wishlist or changing its quantity. It reads shared state straight from
 * the fragment (isLastItem, couponCode, adapter, view, daoShopping) and forwards the API key,
 * customer id and currency given at construction. Server-side changes go through
 * fragment.mPresenter. A quantity change without an API key is written to the local store and the
 * list is then reloaded.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingFull

import android.view.View
import android.widget.RelativeLayout

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set
import com.talrerex.android.vipbrands.event.OnItemClickShoppingBagListener
import com.talrerex.android.vipbrands.ui.cargoInformation.CargoInformation
import com.talrerex.android.vipbrands.ui.counter.Counter
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel

class ProductLoadedItemClickListener(
    private val products: java.util.ArrayList<Set>?,
    private val fragment: ShoppingBagFullFragment,
    private val apiKey: String?,
    private val customerId: Int?,
    private val currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?
) : OnItemClickShoppingBagListener {

    override fun onItemClick(v: View, shoppingS: java.util.ArrayList<Set>, position: Int) {
        // The position is checked against products, but the product id is read from the shoppingS
        // list the caller passes in.
        if (position < products!!.size)
            fragment.mPresenter.getProduct(fragment, shoppingS[position].product?.id, fragment.context)
    }

    override fun onRemoveShoppingBagItemClick(productId: Int?, selectedId: String?, position: Int) {
        // If this is the last item in the bag and a coupon is applied, removal goes through a
        // confirmation dialog instead of happening at once.
        if (fragment.isLastItem && fragment.couponCode != null)
            fragment.showRemoveShoppingBagDialog(
                products,
                productId,
                position,
                apiKey,
                customerId,
                fragment.adapter,
                selectedId
            )
        else {
            // Removing the last item first hides the countdown, cargo information and bag layout.
            // Each lookup is null-checked because the fragment's layout may not contain that view.
            if (fragment.isLastItem) {
                if (fragment.view!!.findViewById<Counter>(R.id.countdown) != null)
                    fragment.view!!.findViewById<Counter>(R.id.countdown).visibility = View.GONE
                if (fragment.view!!.findViewById<CargoInformation>(R.id.cargoInfo) != null)
                    fragment.view!!.findViewById<CargoInformation>(R.id.cargoInfo).visibility = View.GONE
                if (fragment.view!!.findViewById<RelativeLayout>(R.id.lytShoppingBag) != null)
                    fragment.view!!.findViewById<RelativeLayout>(R.id.lytShoppingBag).visibility = View.GONE
            }
            fragment.removeShoppingBag(products, productId, position, apiKey, customerId, fragment.adapter, selectedId)
        }
    }

    override fun onAddWishListItemClick(productId: Int?, shoppingBagId: Int?, position: Int) {
        fragment.setProgressBarVisibility(true)

        // The wishlist request body has a single entry keyed "product", e.g. {"product": 42} for
        // product id 42.
        val product = HashMap<String, Int?>()
        product["product"] = productId

        fragment.mPresenter.postWishlist(fragment, apiKey, customerId, product)

        // The analytics event is sent only when position is a valid index into products. The
        // wishlist post above and the bag delete below run either way.
        if (products != null && products.size > 0 && position < products.size) {
            val eventModels = java.util.ArrayList<EventModel>()
            eventModels.add(
                EventModel(
                    "value", fragment.convertPrice(products.get(position).product?.price?.sellWithVatAtCC)
                )
            )
            eventModels.add(EventModel("currency", currency?.currency?.code))
            eventModels.add(EventModel("productId", products.get(position).product?.tsoftId))
            eventModels.add(EventModel("title", products.get(position).product?.title?.en))
            EventController.sendEvent("Add_To_WishList", eventModels)
        }

        // Moving an item to the wishlist also deletes it from the bag. True marks the delete as a
        // wishlist move, and the fragment's isLastItem flag is passed along.
        fragment.mPresenter.deleteShoppingBag(fragment, apiKey, customerId, shoppingBagId, true, fragment.isLastItem)
    }

    override fun onUpdateShoppingBagItemClick(
        position: Int,
        shoppingBagId: Int?,
        qty: Int?,
        selectedId: String?
    ) {
        fragment.setProgressBarVisibility(true)
        // With an API key, the new quantity is sent for the given bag entry as {"qty": qty}.
        if (apiKey != null && (customerId != 0 || customerId != null))
            fragment.mPresenter.putShoppingBag(
                fragment, apiKey, customerId, shoppingBagId, hashMapOf("qty" to qty)
            )
        else {
            // Without an API key, the local store is updated by product id and selection, and a
            // null selection is stored as the text "null". Here qty, products and the row's
            // product id must all be non-null.
            val selected = selectedId ?: "null"
            fragment.daoShopping.updateShoppingBag(qty!!, products!![position].product?.id!!, selected)
            // Reload the rows so they show the quantity just stored.
            fragment.updateProductsLoaded()
        }
    }
}
