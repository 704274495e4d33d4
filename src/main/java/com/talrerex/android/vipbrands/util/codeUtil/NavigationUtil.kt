/*
 * Turns an incoming deep link URI into a DeeplinkModel and sends the app to the screen it names.
 * The parse methods build the model from the path and query parameters. getModel then asks the
 * server to resolve the path, and it may fill in the parent category after the model has been
 * returned. navigateToDeeplink picks a destination by substring matches on the path, and passes
 * paths it does not recognise to getObject, which opens a screen based on the server's answer.
 * Every route hands its model to the next screen by storing it in GlobalApp under "deeplinkModel"
 * before starting the activity, and removeDeeplinkParameters clears that entry.
 */
package com.talrerex.android.vipbrands.util.codeUtil

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.init.Deeplink
import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.payment.PaymentActivity
import com.talrerex.android.vipbrands.ui.selectCountryLanguage.SelectCountryLanguageActivity
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NavigationUtil {

    /**
     * All members live in the companion, so the two flags and intentProduct are process-wide and
     * shared by every caller.
     */
    companion object{
        /**
         * Set true when a parse method finds a usable path and false otherwise;
         * removeDeeplinkParameters also sets it false when it clears the stored model.
         */
        var navigationAvailable: Boolean = false
        /**
         * Set true by getObject's callback once the server returns a non-empty list, and false by
         * openHome; the callback runs later, on the main thread.
         */
        var objectAvailable: Boolean = false
        /**
         * Replaced with a new MainActivity intent each time getObject resolves a product link.
         */
        var intentProduct = Intent()
        /**
         * Does nothing unless the model has a non-empty action; otherwise the model is stored for
         * the next screen to read and the country and language screen is started.
         */
        fun openSelectCountryLanguage(dlModel: DeeplinkModel?, context: Context){
            if (dlModel != null && dlModel.deeplinkAction != null && dlModel.deeplinkAction!!.isNotEmpty()){
                val intent = Intent(context, SelectCountryLanguageActivity::class.java)
                GlobalApp.putData("deeplinkModel", dlModel)
                context.startActivity(intent)
            }
        }

        /**
         * Reads the link from the activity's launch intent. Both the intent action and the data
         * path must be non-empty, otherwise the flag is cleared and null is returned. The query
         * parameter id becomes orderId. The returned model is the same object getModel updates
         * later, so its mainCategoryId may change after this method returns.
         */
        fun getDeeplinkparametersIfAvailable(ctx: Context, act: Activity): DeeplinkModel?{
            val intent = act.intent
            if (intent != null && intent.action != null && intent.action!!.isNotEmpty()){
                val data = intent.data

                if (data != null && data.path != null && data.path!!.isNotEmpty()){

                    val dlModel = DeeplinkModel()
                    // The path keeps its leading slash, e.g. "/search"; getModel and getObject
                    // strip the first character before sending it to the server.
                    dlModel.deeplinkAction = data.path!!
                    dlModel.searchQuery = data.getQueryParameter("q")
                    // toIntOrNull turns non-numeric or overflowing values into null.
                    dlModel.mainCategoryId = data.getQueryParameter("mainCategoryId")?.toIntOrNull()
                    dlModel.categoryId = data.getQueryParameter("categoryId")?.toIntOrNull()
                    dlModel.brandId = data.getQueryParameter("brandId")?.toIntOrNull()
                    dlModel.productId = data.getQueryParameter("productId")?.toIntOrNull()
                    dlModel.orderId = data.getQueryParameter("id")?.toIntOrNull()
                    navigationAvailable = true
                    return getModel(dlModel)
                }
            }

            navigationAvailable = false
            return null
        }

        /**
         * Parses the same way as the activity overload, but starts from a URI directly and needs
         * only a non-empty path.
         */
        fun getDeeplinkparametersIfAvailable(appLinkData: Uri?): DeeplinkModel?{

            if (appLinkData != null && appLinkData.path != null && appLinkData.path!!.isNotEmpty()){

                val dlModel = DeeplinkModel()
                dlModel.deeplinkAction = appLinkData.path!!
                dlModel.searchQuery = appLinkData.getQueryParameter("q")
                dlModel.mainCategoryId = appLinkData.getQueryParameter("mainCategoryId")?.toIntOrNull()
                dlModel.categoryId = appLinkData.getQueryParameter("categoryId")?.toIntOrNull()
                dlModel.brandId = appLinkData.getQueryParameter("brandId")?.toIntOrNull()
                dlModel.productId = appLinkData.getQueryParameter("productId")?.toIntOrNull()
                // orderId must pass a digits-only check before conversion, so "12a" gives null;
                // "99999999999" passes the check but overflows Int, and toIntOrNull then gives
                // null too.
                dlModel.orderId = if (appLinkData.getQueryParameter("id") != null && TextUtils.isDigitsOnly(appLinkData.getQueryParameter("id"))) appLinkData.getQueryParameter("id")?.toIntOrNull() else null
                navigationAvailable = true
                return getModel(dlModel)
            }

            navigationAvailable = false
            return null
        }


        /**
         * Clears the stored model when its action contains the given text, e.g. "cart" clears a
         * model for "/cart"; "RemoveAll" clears it whatever the action is. Nothing happens when no
         * DeeplinkModel is stored.
         */
        fun removeDeeplinkParameters(deeplinkAction: String){
            if (GlobalApp.getData("deeplinkModel") is DeeplinkModel){
                val dlModel = GlobalApp.getData("deeplinkModel") as DeeplinkModel
                if (dlModel.deeplinkAction!!.contains(deeplinkAction)){
                    navigationAvailable = false
                    GlobalApp.removeData("deeplinkModel")
                }else if (deeplinkAction == "RemoveAll"){
                    navigationAvailable = false
                    GlobalApp.removeData("deeplinkModel")
                }
            }
        }

        // Fills in the parent category of a category link once the server has resolved the path
        private fun getModel(dlModel: DeeplinkModel): DeeplinkModel{
            // substring(1) drops the path's leading slash. The request runs on the io scheduler
            // and its result is handled on the main thread, while this method returns the model at
            // once; the later update is made on that same object.
            NetworkModule().getObjectFromUrl("YOUR_API_KEY", dlModel.deeplinkAction?.substring(1)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getModel: $it")
                }.doOnError {
                    Log.d("TAG", "getModel: $it")
                }.subscribe({
                    // Only the code string "200.0000" counts as success; any other code, or an
                    // error, leaves the model unchanged.
                    if (it.code == "200.0000"){
                        if (it.result?.set != null){
                            val list = it.result?.set
                            // Only a first entry of type "c" is used here; its parentId becomes
                            // mainCategoryId.
                            if (list!!.size != 0 && list[0].type == "c"){
                                // Gson stores JSON numbers in a LinkedTreeMap as Double, so a
                                // parentId of 12 arrives as 12.0 and toInt gives 12; a missing
                                // parentId sets mainCategoryId to null.
                                val parentId = (list[0].item as LinkedTreeMap<String?, Any?>)["parentId"] as Double?
                                dlModel.mainCategoryId = parentId?.toInt()
                            }
                        }
                    }
                },
                    {
                        Log.d("Deeplink", "error")
                    })
            return dlModel
        }

        /**
         * Returns true once a known route has started an activity, and false when the model or its
         * action is null. The checks run in order and the first substring match wins, so
         * "/account/wishlist" opens "My Account", not "Wish List". Each MainActivity route sets
         * navigationTarget to a screen name and stores the model before starting the activity,
         * which reads it from GlobalApp.
         */
        fun navigateToDeeplink(dlModel: DeeplinkModel?, activity: Activity): Boolean{
            if (dlModel != null && dlModel.deeplinkAction != null){
                if (dlModel.deeplinkAction!!.contains("search")){
                    val intent = Intent(activity, MainActivity::class.java)
                    dlModel.navigationTarget = "Search"
                    GlobalApp.putData("deeplinkModel", dlModel)
                    activity.startActivity(intent)
                    return true
                }else if (dlModel.deeplinkAction!!.contains("cart")){
                    val intent = Intent(activity, MainActivity::class.java)
                    dlModel.navigationTarget = "Shopping Bag"
                    GlobalApp.putData("deeplinkModel", dlModel)
                    activity.startActivity(intent)
                    return true
                }else if (dlModel.deeplinkAction!!.contains("account")){
                    val intent = Intent(activity, MainActivity::class.java)
                    dlModel.navigationTarget = "My Account"
                    GlobalApp.putData("deeplinkModel", dlModel)
                    activity.startActivity(intent)
                    return true
                }else if (dlModel.deeplinkAction!!.contains("home")){
                    val intent = Intent(activity, MainActivity::class.java)
                    dlModel.navigationTarget = "Home"
                    GlobalApp.putData("deeplinkModel", dlModel)
                    activity.startActivity(intent)
                    return true
                }else if (dlModel.deeplinkAction!!.contains("wishlist")){
                    val intent = Intent(activity, MainActivity::class.java)
                    dlModel.navigationTarget = "Wish List"
                    GlobalApp.putData("deeplinkModel", dlModel)
                    activity.startActivity(intent)
                    return true
                }
                else if (dlModel.deeplinkAction!!.contains("products")){
                    // Product listing links open MainActivity with the "Home" target, not a target
                    // of their own.
                    val intent = Intent(activity, MainActivity::class.java)
                    dlModel.navigationTarget = "Home"
                    GlobalApp.putData("deeplinkModel", dlModel)
                    activity.startActivity(intent)
                    return true
                }
                else if (dlModel.deeplinkAction!!.contains("signin")){
                    // A stored "apiKey" in the default shared preferences counts as signed in.
                    // Without it the user goes to LoginActivity, with the model stored but no
                    // navigationTarget set.
                    val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
                    val token = sharedPref?.getString("apiKey", null)
                    if (token == null){
                        val intent = Intent(activity, LoginActivity::class.java)
                        GlobalApp.putData("deeplinkModel", dlModel)
                        activity.startActivity(intent)
                    }else {
                        val intent = Intent(activity, MainActivity::class.java)
                        dlModel.navigationTarget = "Home"
                        GlobalApp.putData("deeplinkModel", dlModel)
                        activity.startActivity(intent)
                    }
                    return true
                }

                else if (dlModel.deeplinkAction!!.contains("payment")){
                    val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
                    val token = sharedPref?.getString("apiKey", null)
                    // The target is set and the model stored before the sign-in check, so
                    // LoginActivity and PaymentActivity get the same model and the same three
                    // extras.
                    dlModel.navigationTarget = "Payment"
                    GlobalApp.putData("deeplinkModel", dlModel)
                    var intent: Intent? = null
                    if (token == null){
                        intent = Intent(activity, LoginActivity::class.java)
                        intent.putExtra("fromNotification", true)
                        intent.putExtra("codToCc", true)
                        // orderId comes from the id query parameter and is null when that
                        // parameter was missing or not a number.
                        intent.putExtra("orderId", dlModel.orderId)
                    }else {
                        intent = Intent(activity, PaymentActivity::class.java)
                        intent.putExtra("fromNotification", true)
                        intent.putExtra("codToCc", true)
                        intent.putExtra("orderId", dlModel.orderId)
                    }
                    activity.startActivity(intent)
                    return true

                }

                else{
                    // Any other path is treated as an object link for the server to resolve.
                    return getObject(dlModel.deeplinkAction!!, activity)
                }

            }
            return false
        }

        // Asks the server what an unknown path points to and opens the matching product, category or brand
        private fun getObject(productId: String, activity: Activity): Boolean{
            // The path, minus its leading slash, is sent to the server, and the first entry of the
            // answer decides the screen: "p" opens a product, "c" and "v" open a list by category,
            // "b" opens a list by brand. This method returns objectAvailable as read right after
            // the request is sent, before the callback below updates it.
            NetworkModule().getObjectFromUrl("YOUR_API_KEY", productId.substring(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getObject: $it")
                }.doOnError {
                    Log.d("TAG", "getObject: $it")
                }.subscribe({ model: Deeplink ->
                    if (model.code == "200.0000"){
                        // A success reply with no set opens no screen at all.
                        if (model.result?.set != null){
                            val list = model.result?.set
                            if (list!!.size != 0){
                                if (list[0].type == "p"){
                                    // The product route keeps its intent in the shared
                                    // intentProduct field and sets no navigationTarget; the
                                    // "product" action together with productId and brandId
                                    // identifies the item.
                                    intentProduct = Intent(activity, MainActivity::class.java)
                                    val dlModel = DeeplinkModel()
                                    // The as? casts turn a missing or differently shaped item into
                                    // null ids rather than an exception.
                                    val value = list[0].item as? LinkedTreeMap<String?, Any?>
                                    val brand = value?.get("brand") as? LinkedTreeMap<String?, Any?>
                                    dlModel.deeplinkAction = "product"
                                    dlModel.productId = (value?.get("id") as? Double)?.toInt()
                                    dlModel.brandId = (brand?.get("id") as? Double)?.toInt()
                                    // The brand name is a nested map with "ar" and "en" strings,
                                    // which are copied into a Name.
                                    val brandName = brand?.get("name") as? LinkedTreeMap<String?, Any?>
                                    val name = Name()
                                    name.ar = brandName?.get("ar") as String?
                                    name.en = brandName?.get("en") as String?
                                    dlModel.brandName = name

                                    GlobalApp.putData("deeplinkModel", dlModel)
                                    activity.startActivity(intentProduct)
                                }
                                else if (list[0].type == "c"){
                                    val intent = Intent(activity, MainActivity::class.java)
                                    val dlModel = DeeplinkModel()
                                    val value = list[0].item as? LinkedTreeMap<String?, Any?>
                                    dlModel.navigationTarget = "Home"
                                    dlModel.deeplinkAction = "products"
                                    // The two category routes differ only in categoryType: "n" for
                                    // entries of type "c" and "v" for entries of type "v".
                                    dlModel.categoryType = "n"
                                    dlModel.categoryId = (value?.get("id") as Double?)?.toInt()
                                    val categoryName =  value?.get("name") as? LinkedTreeMap<String?, Any?>
                                    val name = Name()
                                    name.ar = categoryName?.get("ar") as String?
                                    name.en = categoryName?.get("en") as String?
                                    dlModel.categoryName = name
                                    GlobalApp.putData("deeplinkModel", dlModel)
                                    activity.startActivity(intent)

                                }else if (list[0].type == "v"){
                                    val intent = Intent(activity, MainActivity::class.java)
                                    val dlModel = DeeplinkModel()
                                    val value = list[0].item as? LinkedTreeMap<String?, Any?>
                                    dlModel.navigationTarget = "Home"
                                    dlModel.deeplinkAction = "products"
                                    dlModel.categoryType = "v"
                                    dlModel.categoryId = (value?.get("id") as? Double)?.toInt()
                                    val categoryName =  value?.get("name") as? LinkedTreeMap<String?, Any?>
                                    val name = Name()
                                    name.ar = categoryName?.get("ar") as String?
                                    name.en = categoryName?.get("en") as String?
                                    dlModel.categoryName = name
                                    GlobalApp.putData("deeplinkModel", dlModel)
                                    activity.startActivity(intent)

                                }else if (list[0].type == "b"){
                                    // Brand links fill brandId and brandName but leave categoryId
                                    // and categoryType unset.
                                    val intent = Intent(activity, MainActivity::class.java)
                                    val dlModel = DeeplinkModel()
                                    val value = list[0].item as? LinkedTreeMap<String?, Any?>
                                    dlModel.navigationTarget = "Home"
                                    dlModel.deeplinkAction = "products"
                                    dlModel.brandId = (value?.get("id") as? Double)?.toInt()
                                    val brandName =  value?.get("name") as? LinkedTreeMap<String?, Any?>
                                    val name = Name()
                                    name.ar = brandName?.get("ar") as String?
                                    name.en = brandName?.get("en") as String?
                                    dlModel.brandName = name
                                    GlobalApp.putData("deeplinkModel", dlModel)
                                    activity.startActivity(intent)

                                }else{
                                    // Entry types other than the four above fall back to the home
                                    // screen.
                                    openHome(activity)
                                }
                                // This line is reached for any non-empty list, after whichever
                                // branch above has run.
                                objectAvailable = true

                            }else{
                                // An empty list also falls back to home.
                                openHome(activity)
                            }
                        }

                    }
                    else{
                        // Any reply code other than "200.0000" opens home.
                        openHome(activity)
                    }
                },{
                    // A failed request, such as a network error, also opens home.
                    openHome(activity)
                })
            return objectAvailable

        }

        /**
         * Fallback route that stores a fresh model with the "home" action and "Home" target,
         * starts MainActivity and then clears objectAvailable.
         */
        private fun openHome(activity: Activity){
            val dlModel = DeeplinkModel()
            val intent = Intent(activity, MainActivity::class.java)
            dlModel.navigationTarget = "Home"
            dlModel.deeplinkAction = "home"
            GlobalApp.putData("deeplinkModel", dlModel)
            activity.startActivity(intent)
            objectAvailable = false
        }
    }

}
