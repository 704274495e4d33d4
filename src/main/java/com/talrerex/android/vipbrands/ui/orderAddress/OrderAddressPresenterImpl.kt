/*
 * Loads address lookups (countries, states, cities) and posts guest address, checkout and
 * shopping-bag requests, then reports each outcome to the passed-in view. Every method builds a
 * new NetworkModule request, subscribes on the IO scheduler, delivers on the Android main thread
 * and logs the response or error. The handlers treat only the code string "200.0000" as success;
 * other codes, and any error, usually reach openWarningDialog. postShoppingBag chains into
 * getShoppingBag, which hands the bag to dataTransferCheckout.
 */
package com.talrerex.android.vipbrands.ui.orderAddress

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.country.State
import com.talrerex.android.vipbrands.data.remote.model.user.User

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no fields, so the view must be passed into every call and the presenter keeps nothing
 * between requests.
 */
class OrderAddressPresenterImpl<V : OrderAddressView> : OrderAddressPresenter<V> {
    override fun getCountry(view: V) {
        // Every step below is a safe call, so if the returned request is null nothing is
        // subscribed and the view never gets a callback.
        val api = NetworkModule().getCountries("YOUR_API_KEY")
        api
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSuccess { s -> Log.d("TAG", "getCountry: $s") }
                ?.doOnError { t -> Log.d("TAG", "getCountry: $t") }
                ?.subscribe({ response ->
                    if (response?.code.equals("200.0000")){
                        // A success code with no country set is still shown as a warning, using
                        // the server message.
                        if (response?.result?.set!=null){
                            view?.onCountryLoaded(response?.result?.set!!)
                        }else{
                            // A null message reaches the dialog as the text "null", because
                            // toString on a nullable value returns that string.
                            view?.openWarningDialog(response?.message.toString())
                        }
                    }else{
                        view?.openWarningDialog(response?.message.toString())
                    }
                }) { throwable -> view?.openWarningDialog(throwable.message.toString()) }
    }

    override fun getState(view: V, countryId: Int){
        val api = NetworkModule().getState("YOUR_API_KEY",countryId)
        api
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSuccess { s -> Log.d("TAG", "getState: $s") }
                ?.doOnError { t -> Log.d("TAG", "getState: $t") }
                ?.subscribe({ response ->
                    if (response.code.equals("200.0000") && response.result?.set != null){
                        // Names are added in the same order as the set, so stateArray[i] is the
                        // label for set[i]; the view can map a picked label back to its item by
                        // index.
                        val stateArray = ArrayList<String>()
                        // The range runs from 0 to size-1; with three states it covers 0, 1 and 2,
                        // and with an empty set it is 0..-1, so the loop is skipped and the view
                        // gets an empty name list.
                        for (i in 0..response.result?.set?.size!!-1){
                            // Only the name of this State is used; one without an English name
                            // shows as blank.
                            val states = State(response.result.set!![i].id, response.result.set!![i].name)
                            stateArray.add(states.name?.en.orEmpty())
                        }
                        view?.onStateLoaded(response.result.set, stateArray)
                    }else{
                        view?.openWarningDialog(response.message.toString())
                    }
                }) { throwable -> view?.openWarningDialog(throwable.message.toString()) }
    }

    /**
     * Builds the city names the same way getState builds state names.
     */
    override fun getCity(view: V, stateId: Int) {
        val api = NetworkModule().getCity("YOUR_API_KEY", stateId)
        api
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSuccess { s -> Log.d("TAG", "getCity: $s") }
                ?.doOnError { t -> Log.d("TAG", "getCity: $t") }
                ?.subscribe({ response ->
                    if (response.code.equals("200.0000") && response.result?.set != null){
                        val stateArray = ArrayList<String>()
                        for (i in 0..response.result?.set?.size!!-1){
                            val states = State(response.result.set!![i].id, response.result.set!![i].name)
                            stateArray.add(states.name?.en.orEmpty())
                        }
                        view?.onCityLoaded(response.result.set, stateArray)
                    }else{
                        // A city request that returns a non-success code, or no set, shows no
                        // warning; the view gets null for both lists and must handle that.
                        view?.onCityLoaded(null,null)
                    }
                }) { throwable -> view?.openWarningDialog(throwable.message.toString()) }
    }

    /**
     * Sends the address map through postGuestLogin. A success maps the returned customer and token
     * into a User for postGuestData.
     */
    override fun postAddress(view: V, address: HashMap<String, Any?>) {
        val api = NetworkModule().postGuestLogin("YOUR_API_KEY", address)
        api
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSuccess { s -> Log.d("TAG", "postAddress: $s") }
                ?.doOnError { t -> Log.d("TAG", "postAddress: $t") }
                ?.subscribe({ response ->
                    if (response.code.equals("200.0000")){
                        val set = response.result?.set
                        val customer = response.result?.set?.customer
                        // Fields come through safe calls, so any part missing from the response
                        // becomes null in the User rather than failing; the seventh argument is
                        // always null here.
                        view?.postGuestData(User(
                                customer?.registerType,set?.token,customer?.id,customer?.name?.firstName,
                                customer?.name?.lastName,customer?.email,null,customer?.nationality?.code3,
                                customer?.personalInfo?.gender,customer?.isSubscribed,set?.expireDate),customer)
                    }else{
                        view?.openWarningDialog(response.message.toString())
                    }
                }) { throwable -> view?.openWarningDialog(throwable.message.toString()) }
    }

    override fun postCheckout(view: V, apiKey: String?, country: Int?, customerId: Int?, shoppingBag: HashMap<String, Any?>) {
        val api = NetworkModule().postCheckout("YOUR_API_KEY", apiKey, customerId, shoppingBag)
        api
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSuccess { s -> Log.d("TAG", "postCheckout: $s") }
                ?.doOnError { t -> Log.d("TAG", "postCheckout: $t") }
                ?.subscribe({ response ->
                    if (response.code.equals("200.0000")) {
                        // A success code with no set produces neither a callback nor a warning, so
                        // the screen is left as it was.
                        if (response.result?.set != null) {
                            view?.dataTransferOrderSummary(response.result?.set, response.result.orderSummary)
                        }
                    } else {
                        view?.openWarningDialog(response.message.toString())
                    }
                }) { throwable -> view?.openWarningDialog(throwable.message.toString()) }
    }

    /**
     * apiKey, customerId and currency are not used by this request itself. They are carried into
     * getShoppingBag so the checkout step receives them.
     */
    override fun postShoppingBag(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, ArrayList<HashMap<String, Int>>>, currency: Set?) {
        val api = NetworkModule().postShoppingBags("YOUR_API_KEY", apiKey, customerId, shoppingBag)
        api
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSuccess { s -> Log.d("TAG", "postShoppingBag: $s") }
                ?.doOnError { t -> Log.d("TAG", "postShoppingBag: $t") }
                ?.subscribe({ response ->
                    if (response.code.equals("200.0000")){
                        // Reload the bag from the server once it has been stored
                        getShoppingBag(view, apiKey, customerId, currency)
                    }else{
                        view?.openWarningDialog(response.message.toString())
                    }
                }) { throwable -> view?.openWarningDialog(throwable.message.toString()) }
    }

    /**
     * Is not part of the presenter interface and is reached here only after a successful
     * postShoppingBag.
     */
    fun getShoppingBag(view: V, apiKey: String?, customerId: Int?, currency: Set?){
        val api = NetworkModule().getShoppingBag("YOUR_API_KEY", apiKey, customerId)
        api
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSuccess { s -> Log.d("TAG", "getShoppingBag: $s") }
                ?.doOnError { t -> Log.d("TAG", "getShoppingBag: $t") }
                ?.subscribe({ response ->
                    if (response.code.equals("200.0000")){
                        val list = response.result!!.set!!.size
                        // apiKey, customerId and currency are passed on unchanged from the caller,
                        // so the checkout screen uses the same account and currency that stored
                        // the bag.
                        view?.dataTransferCheckout(response.result.set!!, apiKey, customerId, currency)
                    }else{
                        view?.openWarningDialog(response.message.toString())
                    }
                }) { throwable -> view?.openWarningDialog(throwable.message.toString()) }
    }
}
