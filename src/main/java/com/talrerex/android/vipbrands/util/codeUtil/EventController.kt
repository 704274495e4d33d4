/*
 * Sends analytics events to the Adjust, Firebase and Countly controllers. Each call has its own
 * try/catch, so a failure in one service is logged under its own tag and the next service still
 * runs. sendAddToCartEvent builds a list of EventModel name/value pairs from a product Set, price,
 * currency and quantity before sending it. sendEvent forwards a list supplied by the caller, or
 * none. The one-argument sendEvent runs both paths in turn with no extra data.
 */
package com.talrerex.android.vipbrands.util.codeUtil

import android.util.Log
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.adjust.AdjustController
import com.talrerex.android.vipbrands.util.adjust.FirebaseController

class EventController {
    companion object{
        fun sendEvent(key: String) {
            sendEvent(key, null)
            sendAddToCartEvent(key,null,null,null,null)
        }

        fun sendAddToCartEvent(key: String, set:Set?, currency:String?, ePrice:Double?, qty:Int?){
            val params= arrayListOf<EventModel>()
            // The price is truncated toward zero, so 19.99 is reported as 19. A null price still
            // adds a "value" entry, with a null value.
            params.add(EventModel("value",ePrice?.toInt()))
            params.add(EventModel("currency",currency))
            params.add(EventModel("title",set?.title?.en))
            params.add(EventModel("quantity",qty))
            // When set is null this block is skipped, so no service is called and the list built
            // above is discarded.
            set?.let {
                try {
                    params.run {
                        val contentId= arrayListOf<String>()
                        // content_id holds a one-element list with tsoftId as text; for example,
                        // 1234 becomes ["1234"].
                        add(EventModel("content_id",contentId.apply {
                            add(it.tsoftId.toString())
                        }))
                        add(EventModel("content_type", "product"))

                        // content_id and content_type are added before this call, so the same
                        // six-entry list reaches all three services.
                        AdjustController.sendAdjustEvent(key,params)
                    }
                } catch(e:Exception){
                    Log.e("ADJUST_ERROR","KEY:$key  ${e.localizedMessage}")
                }

                try {
                    FirebaseController.sendFirebaseEvent(key,params)
                } catch (e:Exception){
                    Log.e("FIREBASE_EVENT_ERROR","KEY:$key  ${e.localizedMessage}")
                }
                try {
                    CountlyController.sendEvent(key,params)
                }catch (e:Exception){
                    Log.e("COUNTLY_EVENT_ERROR","KEY:$key  ${e.localizedMessage}")
                }
            }
        }

        fun sendEvent(key: String, params:ArrayList<EventModel>?) {
            try {
                // A non-null list goes to the two-argument Adjust call, and a null list falls back
                // to the key-only overload. Firebase and Countly receive the list as it is,
                // including null.
                params?.run {
                    AdjustController.sendAdjustEvent(key,this)
                } ?:AdjustController.sendAdjustEvent(key)
            } catch(e:Exception){
                Log.e("ADJUST_ERROR","KEY:$key  ${e.localizedMessage}")
            }

            try {
                FirebaseController.sendFirebaseEvent(key,params)
            } catch (e:Exception){
                Log.e("FIREBASE_EVENT_ERROR","KEY:$key  ${e.localizedMessage}")
            }
            try {

                CountlyController.sendEvent(key,params)
            }catch (e:Exception){
                Log.e("COUNTLY_EVENT_ERROR","KEY:$key  ${e.localizedMessage}")
            }
        }



    }
}
