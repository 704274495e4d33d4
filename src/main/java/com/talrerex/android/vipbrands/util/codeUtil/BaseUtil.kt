/*
 * Shared helpers for price conversion, phone-label formatting, HTML parsing and packing contacts
 * into maps. Price conversion loads the country table from the Room database once and caches it in
 * the companion's countries field. It then picks the rate for the country code stored in the
 * default shared preferences. Both contact helpers return the same shape: a map whose single
 * "phoneNumbers" key holds a list of number/name maps.
 */
package com.talrerex.android.vipbrands.util.codeUtil

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.text.Html
import android.text.Spanned
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.remote.model.account.ContactModel
import com.talrerex.android.vipbrands.data.remote.model.country.Set

class BaseUtil {
    companion object {

        /**
         * Assigned only when convertPrice first finds the countries cache empty; reading them
         * earlier throws UninitializedPropertyAccessException.
         */
        lateinit var daoBaseUtil: Dao
        lateinit var appDatabaseBaseUtil: AppDatabase
        var countries: List<Set>? = null
        var baseCurrency: Set? = null

        /**
         * Divides the price by the matched country's current rate when rates.default is "current",
         * and by its manual rate otherwise. It returns 0.0 when context or price is null, when no
         * country matches, or when the chosen rate is null. For example, a price of 100 with a
         * current rate of 4 gives 25.
         */
        fun convertPrice(context: Context?, price: Int?): Double? {
            var convertedPrice: Double? = 0.0
            if (context != null) {

                val countryCode =
                    PreferenceManager.getDefaultSharedPreferences(context)
                        ?.getString("country", "sau")

                if (countries == null) {
                    appDatabaseBaseUtil = AppDatabase.getInstance(context)!!
                    daoBaseUtil = appDatabaseBaseUtil.appDao()
                    countries = GetAllCountry().getAllCountry(daoBaseUtil.getAllCountry())
                }

                // Reset before each lookup so an earlier call's country is not reused. If several
                // entries share the same code3, the last one wins.
                baseCurrency = null
                countries?.let {
                    for (i in it.indices) {
                        if (it[i].code3 == countryCode) {
                            baseCurrency = it[i]
                        }
                    }
                }

                price?.let {

                    if (baseCurrency?.currency?.rates?.default == "current") {
                        baseCurrency?.currency?.rates?.current?.let {
                            convertedPrice = price / baseCurrency?.currency?.rates?.current!!
                        }
                    } else {
                        baseCurrency?.currency?.rates?.manual?.let {
                            convertedPrice = price / baseCurrency?.currency?.rates?.manual!!
                        }
                    }
                }
            }
            return convertedPrice
        }

        fun countryCodesWithName(countries: Set): String? {
            var countryCode = ""
            // Adds a two-letter label in front of five known area codes, so "+966" gives "SA
            // +966"; any other code is returned bare.
            countryCode = when (countries.areaCode) {
                "+965" -> {
                    "KW "
                }
                "+966" -> {
                    "SA "
                }
                "+971" -> {
                    "AE "
                }
                "+974" -> {
                    "QA "
                }
                "+973" -> {
                    "BH "
                }
                else -> ""
            }

            return "$countryCode${countries.areaCode}"
        }

        @Suppress("DEPRECATION")
        fun fromHtml(html: String?): Spanned {
            val result: Spanned
            // API 24 and above take an explicit mode flag, and older versions only offer the
            // one-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                result = Html.fromHtml(html)
            }
            return result
        }

        @SuppressLint("Range")
        fun getPhoneNameList(
            phoneList: ArrayList<String>,
            context: Context?
        ): HashMap<String, Any> {


            var contactsAccepted = ArrayList<Any>()
            for (i in phoneList.indices) {
                // Each entry must contain at least one ';', because only the field after the first
                // ';' is used as the number and looked up for a name.
                val phoneLIst = phoneList[i]?.split(";")?.toTypedArray()

                contactsAccepted.add(hashMapOf(
                    "number" to phoneLIst?.get(1),
                    "name" to getContactName(phoneLIst?.get(1), context)
                ))
            }

            return hashMapOf(
                "phoneNumbers" to contactsAccepted
            )
        }

        @SuppressLint("Range")
        fun getContactName(phoneNumber: String?, context: Context?): String? {
            var contactName: String? = null


            val cr: ContentResolver? = context?.contentResolver
            val uri: Uri =
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber))
            val cursor: Cursor? = cr?.query(uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)

            if (cursor == null) {
                return null
            }

            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
            }

            if (!cursor.isClosed) {
                cursor.close()
            }

            return contactName
        }

        fun getContactList(contactList: List<ContactModel>): HashMap<String, Any> {
            var contactsAccepted = ArrayList<Any>()
            for (i in contactList.indices) {
                // Only items marked with isCheck are kept, in list order.
                if (contactList[i].isCheck) {
                    contactsAccepted.add(
                        hashMapOf(
                            "number" to contactList[i]?.number,
                            "name" to contactList[i]?.name
                        )
                    )
                }
            }

            return hashMapOf(
                "phoneNumbers" to contactsAccepted
            )
        }
    }
}
