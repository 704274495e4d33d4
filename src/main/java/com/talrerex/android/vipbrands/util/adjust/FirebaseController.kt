/*
 * Sends analytics events to Firebase Analytics. sendFirebaseEvent translates an internal key
 * through firebaseInstanceEvents. On first use it fetches the FirebaseAnalytics instance from
 * GlobalApp and keeps it in the companion for later calls. It then turns each EventModel into a
 * Bundle entry, renaming some to Firebase's standard parameter names, and logs the event. Three
 * string parameters are set on the analytics instance as user ID or user properties instead of
 * being bundled.
 */
package com.talrerex.android.vipbrands.util.adjust

import android.os.Bundle
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.jvm.JvmStatic

class FirebaseController {
    companion object{
        /**
         * Maps internal keys to Firebase event names; both Initiated_Checkout and Order_Summary
         * log as begin_checkout, and keys absent here cannot be sent.
         */
        @JvmStatic val firebaseInstanceEvents  = hashMapOf<String,String>(
            "Activated_App" to "app_open",
            "Add_Address_Info" to "Add_Address_Info",
            "Add_Payment_Info" to "add_payment_info",
            "Add_To_Cart" to "add_to_cart",
            "Add_To_WishList" to "add_to_wishlist",
            "APAY_Payment" to "APAY_Payment",
            "Birthday" to "Birthday",
            "CC_Payment" to "CC_Payment",
            "COD_Payment" to "COD_Payment",
            "COD_To_CC" to "COD_To_CC",
            "COD_To_CC_Start" to "COD_To_CC_Start",
            "Country" to "CountryEvnt",
            "Gender" to "Gender",
            "Initiated_Checkout" to "begin_checkout",
            "Language" to "Language",
            "Login" to "login",
            "Purchased" to "purchase",
            "Rate_Content" to "Rate_Content",
            "Remove_Item_Cart" to "remove_from_cart",
            "Search" to "search",
            "Session_Start" to "Session_Start",
            "Shopping_Bag" to "Shopping_Bag",
            "Signup" to "sign_up",
            "View_Item_List" to "view_item_list",
            "Viewed_Content" to "view_item",
            "Wish_List" to "Wish_List",
            "Order_Summary" to "begin_checkout"
        )
        /**
         * Filled lazily by sendFirebaseEvent; while it is null every ?. call below does nothing,
         * and the fetch is retried on the next event.
         */
        var firebaseInstance : FirebaseAnalytics? = null


        fun sendFirebaseEvent(key: String, stringParams:ArrayList<EventModel>?){
            if( firebaseInstance == null ){
                firebaseInstance  = GlobalApp.getFirebaseInstance()
            }
            // The !! throws NullPointerException for any key missing from the map, before any
            // parameter is read or anything is logged.
            var event = firebaseInstanceEvents.get(key)!!
            val bundle = Bundle()
            stringParams?.forEach {
                val key2 = it.paramName
                val value = it.paramValue
                if( value != null && key2 != null ){
                    // Only String, Int and Double values are kept; any other type, such as Long or
                    // Boolean, is dropped silently.
                    if(value is String){
                        if( key2 == "currency"){
                            bundle.putString("currency",value)
                        }else if(key2 == "content_id") {
                            bundle.putString("item_id", value)
                        }else if(key2 == "title") {
                            bundle.putString("item_name", value)
                        }else if(key2 == "term") {
                            bundle.putString("search_term", value)
                        }else if(key2 == "userId") {
                            // userId, email and fullName change the analytics user state rather
                            // than this event, and stay set for later events.
                            firebaseInstance?.setUserId(value)
                        }else if(key2 == "email") {
                            firebaseInstance?.setUserProperty("email", value)
                        }
                        else if(key2 == "fullName") {
                            firebaseInstance?.setUserProperty("fullName", value)
                        }else{
                            bundle.putString(key2, value)
                        }
                    }else if(value is Int){
                        // value, amount and price all write the same "value" key, whether Int or
                        // Double, so when several are present the last one in the list wins.
                        if( key2 == "value" || key2 == "amount" || key2 ==  "price"){
                            if( value != null && value is Int ){
                                bundle.putInt("value", value)
                            }
                        }else if(key2 == "quantity") {
                            bundle.putInt("quantity", value)
                        }else if(key2 == "productId") {
                            // An Int productId and a String content_id both map to item_id;
                            // whichever comes later overwrites the other.
                            bundle.putInt("item_id", value)
                        }else{
                            bundle.putInt(key2, value)
                        }
                    }else if(value is Double ){
                        if( key2 == "value" || key2 == "amount" || key2 ==  "price"){
                            if( value != null && value is Double){
                                bundle.putDouble("value",value)
                            }
                        }else{
                            bundle.putDouble(key2,value)
                        }
                    }
                }



            }
                // The event is logged even when no parameter made it into the bundle.
                firebaseInstance?.logEvent( event,bundle)
        }



    }


}
