/*
 * Collects SQLite table and column names as compile-time constants so that table creation and
 * queries spell each identifier the same way. Nothing here ties a column to a table; that grouping
 * rests only on the comments. Changing any string renames the identifier in SQL.
 */
package com.talrerex.android.vipbrands.data.local

import android.provider.BaseColumns

/**
 * Serves only as a holder for the nested entry class and has no state or methods.
 */
class Contract {

    /**
     * Implementing BaseColumns brings in Android's standard _ID and _COUNT column names alongside
     * the constants below.
     */
    class ContractEntry : BaseColumns {
        /**
         * The constants live in the companion object, so callers read them as ContractEntry.NAME
         * without creating an instance.
         */
        companion object {
            // Table name
            const val TABLE_NAME = "ShoppingBag"
            /**
             * Each table name must be distinct, and SQLite compares identifiers without regard to
             * case, so two names differing only in case would clash.
             */
            const val URL_TABLE = "Url"
            const val COUNTRY_TABLE = "Country"
            const val COD_TABLE = "Cod"
            const val CC_TABLE = "Cc"
            const val SPECIAL_TABLE = "Special"
            const val CARGO_TABLE = "Cargo"
            const val USD_TABLE = "Usd"
            const val CREDIT_TABLE = "Credit"
            const val SEARCH_TABLE = "Search"

            // Products table headers
            const val COL_PRODUCT_ID = "productId"
            const val COL_PRODUCT_TSOFT_ID = "productTsoftId"
            const val COL_PRODUCT_BRAND = "productBrand"
            const val COL_PRODUCT_NAME = "productName"
            const val COL_PRODUCT_URL = "productUrl"
            const val COL_PRODUCT_IMAGE = "productImage"
            const val COL_PRODUCT_SIZE = "productSize"
            const val COL_PRODUCT_SIZE_ID = "productSizeId"
            const val COL_PRODUCT_SELECTED_SIZE = "productSelectedSize"
            const val COL_PRODUCT_DISCOUNT = "productDiscount"
            const val COL_PRODUCT_PRICE = "productPrice"
            const val COL_PRODUCT_QUANTITY = "productQuantity"
            const val COL_PRODUCT_STOCK = "productStock"

            // Url table headers
            const val COL_TYPE = "Type"
            const val COL_STATUS = "Status"

            // Country table headers
            const val COL_COUNTRY_CODE2 = "countryCode2"
            const val COL_COUNTRY_CODE3 = "countryCode3"
            const val COL_AREA_CODE = "areaCode"
            const val COL_COUNTRY_ID = "countryId"
            const val COL_FLAG_URL = "flagUrl"

            // Currency table headers
            const val COL_CURRENCY_CODE ="currencyCode"
            const val COL_CURRENCY_ID ="currencyId"

            // Cod table headers
            const val COL_COD_PAYMENT_ACTIVE = "codPaymentActive"
            /**
             * Arabic and English texts sit in separate columns, paired by the Ar and En suffixes;
             * the credit columns below repeat this pairing.
             */
            const val COL_PAYMENT_MESSAGE_AR = "codPaymentMessageAr"
            const val COL_PAYMENT_MESSAGE_EN = "codPaymentMessageEn"

            // Cc table headers
            const val COL_PAYMENT_MESSAGE_STATUS = "paymentMessageStatus"

            // Cargo table headers
            const val COL_CATEGORY_URL = "categoryUrl"

            // Shopping Credit table headers
            // Shopping Credit table headers : earning credit
            const val COL_EARN_CREDIT_AR = "EarnCreditAr"
            const val COL_EARN_CREDIT_EN = "EarnCreditEn"

            // Shopping Credit table headers : earning credit info
            const val COL_SHOPPING_CREDIT_EARNING_INFO_AR = "ShoppingCreditEarningInfoAr"
            const val COL_SHOPPING_CREDIT_EARNING_INFO_EN = "ShoppingCreditEarningInfoEn"

            // Shopping Credit table headers : shopping credit
            const val COL_SHOPPING_CREDIT_AR = "ShoppingCreditAr"
            const val COL_SHOPPING_CREDIT_EN = "ShoppingCreditEn"

            // Shopping Credit table headers : shopping credit info
            const val COL_SHOPPING_CREDIT_INFO_AR = "ShoppingCreditInfoAr"
            const val COL_SHOPPING_CREDIT_INFO_EN = "ShoppingCreditInfoEn"

            // currency table
            const val COL_SAR = "Sar"
            const val COL_QAR = "Qar"
            const val COL_AED = "Aed"
            const val COL_KWD = "Kwd"
            const val COL_BHD = "Bhd"
            const val COL_FREE = "Free"
            const val COL_TOTAL = "Total"

            /**
             * Current, default and manual rates each get their own column, so all three can be
             * stored side by side.
             */
            const val COL_RATES_CURRENT = "currencyRatesCurrent"
            const val COL_RATES_DEFAULT = "currencyRatesDefault"
            const val COL_RATES_MANUAL = "currencyRatesManual"

            /**
             * Any column name added here must not repeat an existing value within the same table.
             */
            const val COL_RECENT_SEARCH = "recentSearch"
        }
    }
}
