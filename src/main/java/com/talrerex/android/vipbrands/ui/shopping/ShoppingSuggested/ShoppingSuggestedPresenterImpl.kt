/*
 * Posts a customer's shopping bag map and, on the "200.0000" code, updates the bottom navigation
 * with the bag's total quantity and grand total. The request runs on the IO scheduler and results
 * arrive on the main thread. Success and error are both logged before the subscriber sees them.
 * Other codes and request failures open a warning dialog.
 */
package com.talrerex.android.vipbrands.ui.shopping.ShoppingSuggested

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @usage     Responsible for posting items to the Shopping Bag
 **/

class ShoppingSuggestedPresenterImpl<V : ShoppingSuggestedView> : ShoppingSuggestedPresenter<V> {
    override fun postShoppingBag(
        view: V,
        apiKey: String?,
        customerId: Int?,
        shoppingBag: HashMap<String, Int?>,
        sizeAvailable: Boolean
    ) {
        NetworkModule().postShoppingBag("YOUR_X_API_KEY", apiKey, customerId, shoppingBag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postShoppingBag: $it")
            }.doOnError {
                Log.d("TAG", "postShoppingBag: $it")
            }
            .subscribe(
                {
                    when {
                        it.code == "200.0000" -> {
                            if (it?.result?.set != null)
                                // sizeAvailable is not sent with the request; it is handed back to
                                // the view unchanged. A success response with no set makes no view
                                // call.
                                view.updateBottomNavigationShopping(it?.result?.set?.totalQty,it?.result?.set?.grandTotal,sizeAvailable)
                        }
                        else -> view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }
}
