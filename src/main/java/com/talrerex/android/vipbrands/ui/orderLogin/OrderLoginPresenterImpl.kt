/*
 * Runs the order-login screen's network calls (login variants, guest check, shopping bag sync,
 * checkout and address lookup) and tells the view what to show next. Each method builds a fresh
 * NetworkModule request, runs it on the IO scheduler and delivers the result on the Android main
 * thread, so every view callback happens on the UI thread. Responses are routed by comparing the
 * string field code against exact values, falling back to openWarningDialog with the server or
 * exception message. The only state kept between calls is addressList, which getAddress rebuilds
 * and then uses to pick the next screen.
 */
package com.talrerex.android.vipbrands.ui.orderLogin

import android.util.Log
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Generic over the view type so each callback is typed against OrderLoginView; one instance keeps
 * addressList across every request it starts.
 */
class OrderLoginPresenterImpl<V : OrderLoginView> : OrderLoginPresenter<V>{

    companion object {
        /**
         * Tag shared by all the doOnSuccess and doOnError debug logs below.
         */
        private const val TAG = "TAG"
        /**
         * Sent as the first argument of every NetworkModule request in this class.
         */
        private const val PUBLIC_KEY = "YOUR_PUBLIC_KEY"
    }

    /**
     * Written only by getAddress and read by it straight after, so it reflects the most recent
     * successful address response.
     */
    val addressList:ArrayList<AddressModel> = ArrayList()
    override fun getShoppingBag(
        view: V,
        apiKey: String?,
        customerId: Int?,
        currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?
    ) {
        // Callers pass currency through untouched; it is not sent to the server and only reaches
        // dataTransferCheckout.
        NetworkModule().getShoppingBag(PUBLIC_KEY , apiKey , customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d(TAG , "getShoppingBag: $it")
            }
            .doOnError {
                Log.d(TAG , "getShoppingBag: $it")
            }
            .subscribe(
                {
                    // Success is an exact string match, so a code such as "200.0" or "200.1000"
                    // falls to the warning branch.
                    if(it.code == "200.0000")
                    {
                        view.dataTransferCheckout(it.result!!.set!! , apiKey , customerId , currency)
                    }
                    else
                    {
                        // Kotlin's toString on a null message yields the text "null", so the
                        // dialog always receives a non-null string.
                        view.openWarningDialog(it.message.toString() , null)
                    }
                },
                {
                    // Transport or parsing failures arrive here as a Throwable, and its message is
                    // shown the same way as a server-side rejection.
                    view.openWarningDialog(it.message.toString() , null)
                }
            )
    }


    /**
     * shoppingBag maps a string key to a list of string-to-int maps and is forwarded as-is to the
     * request.
     */
    override fun postShoppingBags(view: V, apiKey: String?, customerId: Int?, shoppingBag:  HashMap<String , ArrayList<HashMap<String , Int>>>) {

        NetworkModule().postShoppingBags(PUBLIC_KEY , apiKey , customerId , shoppingBag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d(TAG , "postShoppingBags: $it")
            }
            .doOnError {
                Log.d(TAG , "postShoppingBags: $it")
            }
            .subscribe(
                {
                    if(it.code == "200.0000")
                    {

                        // A success response without a set triggers no view callback at all, so
                        // the screen stays as it is.
                        if(it.result?.set != null)
                        {
                            // After a successful post the presenter asks the view to reload the
                            // bag with the same apiKey and customerId instead of using the post
                            // response.
                            view.getShoppingBag(apiKey , customerId)
                        }

                    }
                    else
                    {
                        view.openWarningDialog(it.message.toString() , null)
                    }
                },
                {
                    view.openWarningDialog(it.message.toString() , null)
                }
            )

    }

    override fun postLogin(view: V, user: HashMap<String, String>) {
        NetworkModule().postLogin(PUBLIC_KEY  , user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d(TAG , "postLogin: $it")
            }
            .doOnError {
                Log.d(TAG , "postLogin: $it")
            }
            .subscribe(
                {
                    if(it.code == "200.0000")
                    {

                        // result.set may be null here and is handed to postData unchanged, so the
                        // view must handle a missing user.
                        view.postData(it.result?.set)

                    }
                    else
                    {
                        view.openWarningDialog(it.message.toString() , null)
                    }

                },
                {
                    view.openWarningDialog( it.message.toString() , null)
                }
            )
    }

    /**
     * Handled exactly like postLogin; only the request and the map's value type (Any?) differ.
     */
    override fun postSocialLogin(view: V, loginUser: HashMap<String, Any?>) {
        NetworkModule().postSocialLogin(PUBLIC_KEY  , loginUser)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d(TAG , "postSocialLogin: $it")
            }
            .doOnError {
                Log.d(TAG , "postSocialLogin: $it")
            }
            .subscribe(
                {
                    if(it.code == "200.0000")
                    {

                        view.postData(it.result?.set)

                    }
                    else
                    {
                        view.openWarningDialog(it.message.toString() , null)
                    }
                },
                {
                    view.openWarningDialog( it.message.toString() , null)
                }
            )
    }

    /**
     * Same response routing as postLogin, with nullable string values in the request map.
     */
    override fun postGoogleLogin(view: V, loginUser: HashMap<String, String?>) {
        NetworkModule().postGoogleLogin(PUBLIC_KEY  , loginUser)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d(TAG , "postGoogleLogin: $it")
            }
            .doOnError {
                Log.d(TAG , "postGoogleLogin: $it")
            }
            .subscribe(
                {
                    if(it.code == "200.0000")
                    {

                        view.postData(it.result?.set)

                    }
                    else
                    {
                        view.openWarningDialog(it.message.toString() , null)
                    }
                },
                {
                    view.openWarningDialog( it.message.toString() , null)
                }
            )
    }

    override fun postCheckout(
        view: V,
        apiKey: String?,
        country: Int?,
        customerId: Int?,
        shoppingBag: HashMap<String, Any?>
    ) {
        NetworkModule().postCheckout(PUBLIC_KEY  , apiKey , customerId , shoppingBag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d(TAG , "postCheckout: $it")
            }
            .doOnError {
                Log.d(TAG , "postCheckout: $it")
            }
            .subscribe(
                {
                    if(it.code == "200.0000")
                    {

                        // As in postShoppingBags, a success response with no set produces no
                        // callback.
                        if(it.result?.set != null)
                        {

                            // The null check above lets result and set be used without safe calls;
                            // orderSummary is passed even if it is null.
                            view.dataTransferOrderSummary(it.result.set , it.result.orderSummary , apiKey , customerId)
                        }
                    }
                    else
                    {
                        view.openWarningDialog(it.message.toString() , null)
                    }
                },
                {
                    view.openWarningDialog( it.message.toString() , null)
                }
            )
    }

    override fun getAddress(
        view: V,
        apiKey: String?,
        customerId: Int?,
        checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set,
        orderSummary: OrderSummary?
    ) {
        NetworkModule().getAddress(PUBLIC_KEY , apiKey , customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d(TAG , "getAddress: $it")
            }
            .doOnError {
                Log.d(TAG , "getAddress: $it")
            }
            .subscribe(
                {

                    // Any code other than "200.0000" skips the rebuild and leaves addressList
                    // holding what the previous successful call stored, yet the routing below
                    // still runs and no warning dialog is shown.
                    if (it.code!! == "200.0000")
                    {
                        // Clearing first keeps repeated calls from appending duplicate addresses.
                        addressList.clear()
                        if (it.result?.set != null) for(i in 0 until it.result.set.size)
                        {
                            // Only the exact lowercase string "y" marks the current address; "Y",
                            // "n" or null all give false.
                            val check  = it.result.set[i].isCurrent == "y"
                            // Country, state and city use their English names; the tenth argument
                            // is always an empty string.
                            val addressData = AddressModel(
                                it.result.set[i].id!!,
                                it.result.set[i].name?.firstName,
                                it.result.set[i].name?.lastName,
                                it.result.set[i].address,
                                it.result.set[i].country?.name?.en,
                                it.result.set[i].state?.name?.en,
                                it.result.set[i].city?.name?.en,
                                it.result.set[i].phoneNumber?.countryCode,
                                it.result.set[i].phoneNumber?.combinedNumber,
                                "",
                                check
                            )
                            addressList.add(addressData)

                        }
                    }

                    // An empty list sends the user to enter an address, otherwise straight to the
                    // summary; for example a "200.0000" response with an empty set ends in
                    // openOrderAddress.
                    if(addressList == null || addressList.size == 0)
                    {
                        view.openOrderAddress(checkout , orderSummary)
                    }
                    else
                    {

                        view.openOrderSummaryActivity( checkout, orderSummary)
                    }
                },
                {
                    // Only request errors reach this dialog; server codes never do in this method.
                    view.openWarningDialog(it.message.toString() , null)
                }
            )
    }

    /**
     * Checks the Facebook id with the server and reconciles the email in user before continuing
     * the social login flow.
     */
    override fun getFbUser(view: V, id: String?, fbMail: String?, user: SocialUser) {
        NetworkModule().getFbUser(PUBLIC_KEY  , id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d(TAG , "getFbUser: $it")
            }
            .doOnError {
                Log.d(TAG , "getFbUser: $it")
            }
            .subscribe(
                {
                    if(it.code == "200.0000")
                    {
                        // Needs a set with a non-null, non-empty email; anything else goes to the
                        // else branch below.
                        if(it.result?.set != null && (it.result?.set?.email != null && it.result?.set?.email != ""))
                        {
                            // When the email the server stores equals fbMail, the account info
                            // screen opens with the server's set.
                            if(fbMail == it.result?.set?.email)
                            {
                                view.openAccountInfo(user , it.result?.set)
                            }
                            else
                            {
                                // On a mismatch the server email overwrites user.email before the
                                // retry, e.g. fbMail "a@x" and server "b@x" resend the login with
                                // "b@x".
                                user.email = it.result?.set?.email
                                view.socialLoginOnClick(user)
                            }
                        }
                        else
                        {
                            // With no set or a blank email, account info opens with whatever set
                            // came back, possibly null.
                            view.openAccountInfo(user , it.result?.set)
                        }
                    }
                    else if(it.code == "404.0404")
                    {
                        view.openAccountInfo(user , null)
                    }
                    else
                    {
                        view.openWarningDialog(it.message.toString() , null)
                    }

                },
                {
                    view.openWarningDialog( it.message.toString() , null)
                }
            )

    }

    /**
     * Decides between PIN entry and guest checkout from the server code; emailAddress is only
     * passed on to the view.
     */
    override fun postCheckGuestLogin(view: V, email: HashMap<String, String>, emailAddress: String?) {
        NetworkModule().postCheckGuestLogin(PUBLIC_KEY  , email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d(TAG , "postCheckGuestLogin: $it")
            }
            .doOnError {
                Log.d(TAG , "postCheckGuestLogin: $it")
            }
            .subscribe(
                {
                    // Unlike the other methods, success here is "200.1000", and the server message
                    // is passed to the PIN dialog.
                    if(it.code == "200.1000")
                    {
                        view.openPinDialog(it.message , emailAddress)
                    }
                    else if(it.code == "404.0003")
                    {
                        // Only this exact code continues as guest; any other value, including
                        // "200.0000", shows the warning dialog.
                        view.continueGuestLogin(emailAddress)
                    }
                    else
                    {
                        view.openWarningDialog(it.message.toString() , null)
                    }
                },
                {
                    view.openWarningDialog( it.message.toString() , null)
                }
            )
    }

}
