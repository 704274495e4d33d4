package com.talrerex.android.vipbrands.util

import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.user.User
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import ly.count.android.sdk.Countly

/**
 * Countly's share of the analytics (Countly is started in GlobalApp): events with their params as
 * segmentation, and the signed-in customer's profile.
 */
object CountlyController {

    /** Params with a name and a value become segmentation; a numeric "value" is also the event's sum. */
    fun sendEvent(key: String, params: ArrayList<EventModel>?) {
        val segmentation = HashMap<String, Any>()
        params?.forEach {
            val name = it.paramName
            val value = it.paramValue
            if (name != null && value != null) {
                segmentation[name] = if (value is String || value is Int || value is Double || value is Boolean) value else value.toString()
            }
        }
        val sum = (segmentation["value"] as? Number)?.toDouble() ?: 0.0
        Countly.sharedInstance().events().recordEvent(key, segmentation, 1, sum)
    }

    fun setUserProfile(customer: Customer?) {
        customer ?: return
        saveProfile(customer.name?.firstName, customer.name?.lastName, customer.email, customer.personalInfo?.gender,
            customer.personalInfo?.birthDate, customer.personalInfo?.phone?.combinedNumber)
    }

    fun updateUserProfile(user: User, set: com.talrerex.android.vipbrands.data.remote.model.information.Set?) {
        saveProfile(user.firstName, user.lastName, user.email, user.gender, set?.personalInfo?.birthDate,
            set?.personalInfo?.phone?.combinedNumber)
    }

    fun updateGenderOrBirthday(set: com.talrerex.android.vipbrands.data.remote.model.home.Set?) {
        saveProfile(null, null, null, set?.personalInfo?.gender, set?.personalInfo?.birthDate, null)
    }

    /** Only the fields given are sent; gender as Countly's "M"/"F", the birth date as its year. */
    private fun saveProfile(firstName: String?, lastName: String?, email: String?, gender: String?, birthDate: String?, phone: String?) {
        val data = HashMap<String, String>()
        listOfNotNull(firstName, lastName).joinToString(" ").takeIf { it.isNotBlank() }?.let { data["name"] = it }
        email?.let { data["email"] = it }
        gender?.takeIf { it.isNotBlank() }?.let { data["gender"] = it.take(1).uppercase() }
        birthDate?.let { Regex("\\d{4}").find(it) }?.let { data["byear"] = it.value }
        phone?.let { data["phone"] = it }
        if (data.isEmpty()) return
        Countly.userData.setUserData(data)
        Countly.userData.save()
    }
}
