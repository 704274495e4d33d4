/*
 * Builds and sends Adjust tracking events. The two-argument sendAdjustEvent looks up a token
 * through EventTokenProducer. For seven commerce keys it attaches the user profile stored in
 * default SharedPreferences, then copies each EventModel into both callback and partner
 * parameters. For "Purchased" it also collects value, currency and transactionId to set revenue
 * and order ID. formatCountryCode, formatGender and formatBirthdate normalise profile fields
 * first, and hashString turns each partner copy into an uppercase hex SHA-256 digest; the
 * one-argument overload sends a bare event.
 */
package com.talrerex.android.vipbrands.util.adjust

import androidx.preference.PreferenceManager
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import unnamed.EventTokenProducer

/**
 * Holds only a companion object, so every entry point is called on the class without creating an
 * instance.
 */
class AdjustController {
    companion object{
        /**
         * Declared for Java callers; within this class the checked exception can only come from
         * the SHA-256 lookup in hashString.
         */
        @Throws(NoSuchAlgorithmException::class)
        fun sendAdjustEvent(key: String, stringParams:ArrayList<EventModel>?) {
                // When the key yields no token, the method does nothing and stringParams is never
                // read.
                val eventToken = EventTokenProducer.getEventToken(key)
                if (eventToken != null) {
                    val adjustEvent = AdjustEvent(eventToken)
                    // Profile parameters are added only for these seven keys; every other key
                    // matches no branch, so only stringParams are attached.
                    when (key) {
                        "Search", "Add_To_WishList", "Add_To_Cart", "Initiated_Checkout",
                        "Add_Payment_Info", "Purchased", "Viewed_Content" ->{
                            val pref = PreferenceManager.getDefaultSharedPreferences(GlobalApp.applicationContext())

                            val firstName = pref.getString("firstName",null)
                            val lastName = pref.getString("lastName",null)
                            val email = pref.getString("email",null)
                            val birthDate = pref?.getString("birthDate",null)
                            val country = pref?.getString("country",null)
                            val countryCode = pref?.getString("countryCode",null)
                            val number = pref?.getString("number",null)
                            val gender = pref?.getString("gender",null)
                            val apiKey = pref.getString("apiKey",null)
                            // 0 is the default when no customer ID is stored, so it works with
                            // apiKey as the logged-in check below.
                            val customerId = pref.getInt("customerId",0)

                            // Logged-in user profile: plain as callback parameters, SHA-256 hashed as partner parameters
                            if( apiKey != null && customerId !=0){
                                adjustEvent.addCallbackParameter("fn",firstName?.toLowerCase())
                                adjustEvent.addCallbackParameter("ln",lastName?.toLowerCase())
                                adjustEvent.addCallbackParameter("em",email?.toLowerCase())
                                // Phone is sent only when both parts exist, joined with no
                                // separator, e.g. "12" + "345" gives "12345"; otherwise the value
                                // is null.
                                adjustEvent.addCallbackParameter("ph",if (countryCode != null && number != null) countryCode + number else null)
                                adjustEvent.addCallbackParameter("country",formatCountryCode(country))
                                adjustEvent.addCallbackParameter("ge",formatGender(gender))
                                // formatGender and formatBirthdate return an empty string rather
                                // than null, so ge and db are added even when the stored field is
                                // missing, and their partner copies are digests of that empty
                                // string.
                                adjustEvent.addCallbackParameter("db",formatBirthdate(birthDate))
                                adjustEvent.addCallbackParameter("external_id",customerId.toString())

                                adjustEvent.addPartnerParameter("fn", hashString(firstName?.toLowerCase()))
                                adjustEvent.addPartnerParameter("ln", hashString(lastName?.toLowerCase()))
                                adjustEvent.addPartnerParameter("em", hashString(email?.toLowerCase()))
                                adjustEvent.addPartnerParameter("ph", hashString(if (countryCode != null && number != null) countryCode + number else null))
                                adjustEvent.addPartnerParameter("country", hashString(formatCountryCode(country)))
                                adjustEvent.addPartnerParameter("ge", hashString(formatGender(gender)))
                                adjustEvent.addPartnerParameter("db", hashString(formatBirthdate(birthDate)))
                                adjustEvent.addPartnerParameter("external_id", hashString(customerId.toString()))
                            }
                        }
                    }

                    // For every key except Purchased, each EventModel is copied under its own name
                    // into both parameter sets; stringParams must be non-null here, since !!
                    // throws otherwise.
                    if(key != "Purchased"){
                        stringParams!!.forEach {
                            // Strings are passed as they are; any other value goes through
                            // toString, e.g. Int 3 becomes "3".
                            if(it.paramValue is String){
                                adjustEvent.addCallbackParameter(it.paramName, it.paramValue as String)
                                adjustEvent.addPartnerParameter(it.paramName, it.paramValue as String)
                            }else{
                                adjustEvent.addCallbackParameter(
                                    it.paramName,
                                    it.paramValue.toString()
                                )
                                adjustEvent.addPartnerParameter(
                                    it.paramName,
                                    it.paramValue.toString()
                                )
                            }
                        }

                        Adjust.trackEvent(adjustEvent)
                    }else
                    {
                        // These gather the three fields revenue needs; they are vars captured by
                        // the forEach lambda.
                        var eventRevenue : Double? = null
                        var currency : String?= null
                        var transactionId : String?= null
                        stringParams!!.forEach {
                            if( it.paramName != null && it.paramName == "value"){
                                // The value is parsed through its string form, e.g. Int 250 →
                                // "250" → 250.0; a non-numeric value throws NumberFormatException
                                // and no event is tracked.
                                eventRevenue = it.paramValue.toString().toDouble()
                                adjustEvent.addCallbackParameter(it.paramName, it.paramValue.toString())
                                adjustEvent.addPartnerParameter(it.paramName, it.paramValue.toString())
                            }else if( it.paramName != null && it.paramName == "currency"){
                                currency = it.paramValue.toString()
                                adjustEvent.addCallbackParameter(it.paramName,currency)
                                adjustEvent.addPartnerParameter(it.paramName,currency)
                            }else if( it.paramName != null && it.paramName == "transactionId"){
                                transactionId = it.paramValue.toString()
                                adjustEvent.addCallbackParameter("transactionId",transactionId)
                                adjustEvent.addPartnerParameter("transactionId",transactionId)
                            }else{
                                if(it.paramValue is String){
                                    adjustEvent.addCallbackParameter(it.paramName, it.paramValue as String)
                                    adjustEvent.addPartnerParameter(it.paramName, it.paramValue as String)
                                }else{
                                    adjustEvent.addCallbackParameter(it.paramName, it.paramValue.toString())
                                    adjustEvent.addPartnerParameter(it.paramName, it.paramValue.toString())
                                }
                            }
                        }
                        // Revenue and order ID are set only when all three fields were found;
                        // otherwise the purchase is still tracked, with them present only as plain
                        // parameters. The !! is required because captured vars cannot be
                        // smart-cast.
                        if(eventRevenue != null && currency != null && transactionId != null){
                            adjustEvent.setRevenue(eventRevenue!!,currency!!)
                            adjustEvent.setOrderId(transactionId!!);
                        }
                        Adjust.trackEvent(adjustEvent)
                    }


                }


        }
        /**
         * Sends the event with no parameters, profile data or revenue, and again only when a token
         * exists.
         */
        fun sendAdjustEvent(key: String) {
                val eventToken = EventTokenProducer.getEventToken(key)
                if (eventToken != null) {
                    val adjustEvent = AdjustEvent(eventToken)
                    Adjust.trackEvent(adjustEvent)
                }

        }

        /**
         * Maps the five listed lowercase three-letter codes to two-letter uppercase, e.g. "sau" →
         * "SA"; any other input, including null or uppercase, gives null, and hashString then
         * returns null for the partner copy too.
         */
        fun formatCountryCode(country : String? ):String? {
            when(country){
                "are" ->{
                    return "AE"
                }
                "sau" ->{
                    return "SA"
                }
                "qat" ->{
                    return "QA"
                }
                "bhr" ->{
                    return "BH"
                }
                "kwt" ->{
                    return "KW"
                }
                else ->{
                    return null
                }
            }

        }
        /**
         * Accepts "m", "male" and "Male" as m, and "f", "female" and "Female" as f; any other
         * spelling, such as "MALE", or null yields an empty string.
         */
        fun formatGender(gender : String? ):String {
            when(gender){
                "m" ->{
                    return "m"
                }
                "Male" ->{
                    return "m"
                }
                "male" ->{
                    return "m"
                }

                "f" ->{
                    return "f"
                }
                "female" ->{
                    return "f"
                }
                "Female" ->{
                    return "f"
                }

                else ->{
                    return ""
                }
            }

        }
        /**
         * Drops separators from a date laid out as yyyy?MM?dd, e.g. "1990-05-17" → "19900517". The
         * characters at indexes 4 and 7 are skipped without being checked, anything past index 10
         * is ignored, and shorter or null input gives an empty string.
         */
        fun formatBirthdate(birthDate : String? ):String {
            if(birthDate == null || birthDate.length < 10 )
            {
                return ""
            }else{
                val year = birthDate.substring(0,4)
                val month = birthDate.substring(5,7)
                val day = birthDate.substring(8,10)

                return year+month+day
            }


        }
        @Throws(NoSuchAlgorithmException::class)
        private fun hashString(input: String?): String? {
            // A missing value gives null, which Adjust leaves out instead of the whole event failing.
            val bytes = MessageDigest
                .getInstance("SHA-256")
                .digest((input ?: return null).toByteArray())
            // Two hex characters per byte, so a SHA-256 digest of 32 bytes gives 64 characters.
            val result = StringBuilder(bytes.size * 2)

            bytes.forEach {
                val i = it.toInt()
                // The mask is needed because toInt sign-extends: byte 0xFF becomes -1, shr 4 keeps
                // it -1, and and 0x0f brings it to 15, giving "F" for each half.
                result.append("0123456789ABCDEF"[i shr 4 and 0x0f])
                result.append("0123456789ABCDEF"[i and 0x0f])
            }

            return result.toString()
        }
    }
}
