/*
 * Rebuilds the remote country model from cached Country rows, so stored data can be used where the
 * network types are expected. One Set is made per row, in the same order. Each Set's nested Rates,
 * Currency and PaymentMethod are filled from that row's columns.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase

import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CountryTable
import com.talrerex.android.vipbrands.data.remote.model.country.PaymentMethod
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Name

class GetAllCountry {
    fun getAllCountry(listCountryTable: MutableList<CountryTable>): ArrayList<Set>{
        val listCountry = arrayListOf<com.talrerex.android.vipbrands.data.remote.model.country.Set>()
        for (i in listCountryTable.indices){
            val rates = com.talrerex.android.vipbrands.data.remote.model.country.Rates(
                manual = listCountryTable[i].colRatesManual, current = listCountryTable[i].colRatesCurrent,
                default = listCountryTable[i].colRatesDefault)

            // The third Currency argument is always null, and the last is the constant shown.
            val currency = com.talrerex.android.vipbrands.data.remote.model.country.Currency(listCountryTable[i].colCurrencyId, listCountryTable[i].colCurrencyCode,
                null, rates, "a")

            val name = Name(ar = listCountryTable[i].colPaymentMessageAr,
                en = listCountryTable[i].colPaymentMessageEn)

            // Only an exact lowercase "y" maps to true; "Y", null or any other value becomes
            // false.
            val paymentMethods = PaymentMethod(
                if(listCountryTable[i].colCodPaymentActive=="y") true else false,
                if(listCountryTable[i].colPaymentMessageStatus=="y") true else false,
                name)

            // Two Set fields have no cached column and are passed as null.
            listCountry.add(
                Set(listCountryTable[i].colCountryId, listCountryTable[i].colCountyCode2,
                listCountryTable[i].colCountyCode3, currency, listCountryTable[i].colAreaCode,
                    null, null, paymentMethods
                )
            )
        }
        return listCountry
    }
}
