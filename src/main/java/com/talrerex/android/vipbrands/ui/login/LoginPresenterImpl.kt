/*
 * Runs each login-screen request through a new NetworkModule, doing the network work on the IO
 * scheduler and handing results to the view on the main thread. A response counts as success only
 * when its code equals "200.0000". Other codes and transport errors show their message in a
 * warning dialog. The login calls pass the returned user set to postData, and postShoppingBags
 * chains into getShoppingBag. getFbUser picks the next screen by comparing the Facebook email with
 * the email the server has stored.
 */
package com.talrerex.android.vipbrands.ui.login

import android.util.Log
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class LoginPresenterImpl<V : LoginView> : LoginPresenter<V> {

    /**
     * Sends the credential map as given. A success with no result set neither calls postData nor
     * shows a dialog.
     */
    override fun postLogin(view: V, user: HashMap<String, String>) {
        NetworkModule().postLogin("YOUR_API_KEY", user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postLoginS ${it} ")
            }
            .doOnError {
                Log.d("TAG", "postLoginE: $it ")
            }
            .subscribe({ register ->
                if (register.code == "200.0000") {
                    if (register.result?.set != null) {
                        Log.d("TAG", "postLoginI: ${register.message}")
                        view.postData(register.result?.set!!)
                    }
                } else {
                    // Any non-success code surfaces the server's message. If that message is null,
                    // toString turns it into the text "null".
                    view.openWarningDialog(register?.message.toString(), null)
                }
            }, { t ->
                view.openWarningDialog(t.message.toString(), null)
            })
    }

    /**
     * Handled the same way as postLogin; only the endpoint and the map's value type differ.
     */
    override fun postSocialLogin(view: V, loginUser: HashMap<String, Any>) {
        NetworkModule().postSocialLogin("YOUR_API_KEY", loginUser)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postSocialLogin: $it")
            }
            .doOnError {
                Log.d("TAG", "postSocialLogin: $it")
            }
            .subscribe({ register ->
                if (register.code == "200.0000") {
                    if (register.result?.set != null) {
                        view.postData(register.result?.set!!)
                    }
                } else {
                    view.openWarningDialog(register?.message.toString(), null)
                }
            }, { t ->
                view.openWarningDialog(t.message.toString(), null)
            })
    }

    override fun postGoogleLogin(view: V, loginUser: HashMap<String, Any>) {
        NetworkModule().postGoogleLogin("YOUR_API_KEY", loginUser)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postGoogleLogin: $it")
            }
            .doOnError {
                Log.d("TAG", "postGoogleLogin: $it")
            }
            .subscribe({ register ->
                if (register.code == "200.0000") {
                    if (register.result?.set != null) {
                        view.postData(register.result?.set!!)
                    }
                } else {
                    view.openWarningDialog(register?.message.toString(), null)
                }
            }, { t ->
                view.openWarningDialog(t.message.toString(), null)
            })
    }

    /**
     * Uploads the bag and, on a success code, fetches it again with the same apiKey and
     * customerId. The view is therefore notified only after that second request finishes.
     */
    override fun postShoppingBags(
        view: V,
        apiKey: String?,
        customerId: Int?,
        shoppingBag: HashMap<String, ArrayList<HashMap<String, Int>>>
    ) {
        NetworkModule().postShoppingBags("YOUR_API_KEY", apiKey, customerId, shoppingBag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postShoppingBags: $it")
            }
            .doOnError {
                Log.d("TAG", "postShoppingBags: $it")
            }
            .subscribe({
                if (it.code == "200.0000") {
                    getShoppingBag(view, apiKey, customerId)
                } else {
                    view.openWarningDialog(it?.message.toString(), null)
                }
            }, {
                view.openWarningDialog(it.message.toString(), null)
            })
    }

    /**
     * Looks up the Facebook id on the server and chooses the next screen from the email stored
     * there.
     */
    override fun getFbUser(view: V, id: String?, fbMail: String?, user: SocialUser) {
        NetworkModule().getFbUser("YOUR_API_KEY", id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getFbUser: $it")
            }
            .doOnError {
                Log.d("TAG", "getFbUser: $it")
            }
            .subscribe({ checkUser ->
                if (checkUser.code == "200.0000") {
                    // With no stored email, or an empty one, the account info screen opens with
                    // the server's record so the details can be completed.
                    if (checkUser.result?.set?.email == null || checkUser.result?.set?.email == "") {
                        view.openAccountInfo(user, checkUser.result?.set)
                    } else if (fbMail == checkUser.result?.set?.email) {
                        view.openAccountInfo(user, checkUser.result?.set)
                    } else {
                        // A different stored email replaces the Facebook one on the user object
                        // before social login proceeds. For example, if Facebook gives one address
                        // and the server holds another, the login sends the server's address.
                        user.email = checkUser.result?.set?.email
                        view.socialLoginOnClick(user)
                    }
                } else if (checkUser.code == "404.0404") {
                    view.openAccountInfo(user, null)
                } else {
                    view.openWarningDialog(checkUser.message.toString(), null)
                }
            }, {
                view.openWarningDialog(it.message.toString(), null)
            })
    }

    override fun getShoppingBag(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getShoppingBag("YOUR_API_KEY", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getShoppingBag: $it")
            }
            .doOnError {
                Log.d("TAG", "getShoppingBag: $it")
            }
            .subscribe({ bags ->

                view.postShoppingBag()
            }, {
                // The fetched bags are never read, and an error is not shown. Both outcomes call
                // postShoppingBag, so the view carries on either way.
                view.postShoppingBag()
            })
    }
}
