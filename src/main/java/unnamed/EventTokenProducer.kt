package unnamed

/**
 * Holds no instance state; callers go through the companion, for example
 * EventTokenProducer.getEventToken("Search").
 */
class EventTokenProducer {

    companion object {

        // Event name -> analytics event token
        @JvmStatic
        val eventList = hashMapOf<String, String>()

        /**
         * Fills the map once, when the companion object is first initialized, with 26 entries. It
         * must come after the eventList declaration, because companion initializers run top to
         * bottom.
         */
        init{
            eventList.put("Activated_App", "ACTIVATED_APP_TOKEN")
            eventList.put("Add_Address_Info", "ADD_ADDRESS_INFO_TOKEN")
            eventList.put("Add_Payment_Info", "ADD_PAYMENT_INFO_TOKEN")
            eventList.put("Add_To_Cart", "ADD_TO_CART_TOKEN")
            eventList.put("Add_To_WishList", "ADD_TO_WISHLIST_TOKEN")
            eventList.put("APAY_Payment", "APAY_PAYMENT_TOKEN")
            eventList.put("Birthday", "BIRTHDAY_TOKEN")
            eventList.put("CC_Payment", "CC_PAYMENT_TOKEN")
            eventList.put("COD_Payment", "COD_PAYMENT_TOKEN")
            eventList.put("COD_To_CC", "COD_TO_CC_TOKEN")
            eventList.put("COD_To_CC_Start", "COD_TO_CC_START_TOKEN")
            eventList.put("Country", "COUNTRY_TOKEN")
            eventList.put("Gender", "GENDER_TOKEN")
            eventList.put("Initiated_Checkout", "INITIATED_CHECKOUT_TOKEN")
            eventList.put("Language", "LANGUAGE_TOKEN")
            eventList.put("Login", "LOGIN_TOKEN")
            eventList.put("Purchased", "PURCHASED_TOKEN")
            eventList.put("Rate_Content", "RATE_CONTENT_TOKEN")
            eventList.put("Remove_Item_Cart", "REMOVE_ITEM_CART_TOKEN")
            eventList.put("Search", "SEARCH_TOKEN")
            eventList.put("Shopping_Bag", "SHOPPING_BAG_TOKEN")
            eventList.put("Signup", "SIGNUP_TOKEN")
            eventList.put("View_Item_List", "VIEW_ITEM_LIST_TOKEN")
            eventList.put("Viewed_Content", "VIEWED_CONTENT_TOKEN")
            eventList.put("Wish_List", "WISH_LIST_TOKEN")
            // Each key appears only once here, so no later put replaces an earlier token.
            eventList.put("Order_Summary", "ORDER_SUMMARY_TOKEN")
        }

        /**
         * Matches keys exactly and case-sensitively. "Login" returns "LOGIN_TOKEN", but "login" or
         * any unlisted name gives null, and the !! then throws NullPointerException instead of
         * returning a value.
         */
        fun getEventToken(key: String):String{
            return eventList[key]!! 
        }
    }
}
