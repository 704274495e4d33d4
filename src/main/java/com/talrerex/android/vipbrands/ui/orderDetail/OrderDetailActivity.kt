/*
 * Shows one order already held in GlobalApp under "orderDetail": its number, date, a three-step
 * status indicator, fee and discount rows, grand total, delivery contact, item list and a payment
 * note. onCreate sets up the Room DAO and reads the order before initView runs. initView reads the
 * language and country preferences, then getUserCurrency picks the country record whose code3
 * matches, and that record's currency code follows every price shown. Fee and discount rows that
 * are absent or zero are hidden, and only shipped or delivered orders get a working tracking link.
 */
package com.talrerex.android.vipbrands.ui.orderDetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.myOrder.Set as MyOrderSets
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.WebViewUrl
import com.talrerex.android.vipbrands.ui.myOrder.MyOrderItemAdaptor

class OrderDetailActivity : BaseActivity() {
    /**
     * Set in onCreate before initView, because getUserCurrency reads countries through the DAO
     * taken from this database.
     */
    lateinit var appDatabaseOrderDetail: AppDatabase
    lateinit var daoOrderDetail: Dao
    /**
     * Read from GlobalApp rather than from the launching Intent; every view below tolerates it
     * being null through safe calls.
     */
    var orderDetail: MyOrderSets? = null
    /**
     * Country record matching the stored country preference; it stays null when nothing matches,
     * and its currency code is appended to each price.
     */
    var currency: Set? = null
    var country: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appDatabaseOrderDetail = AppDatabase.getInstance(this)!!
        daoOrderDetail = appDatabaseOrderDetail.appDao()

        setContentView(R.layout.activity_order_detail)
        findViewById<Toolbar>(R.id.toolbarod).setNavigationIcon(R.drawable.back_copy_2)
        findViewById<Toolbar>(R.id.toolbarod).setNavigationOnClickListener { finish() }
        // Must come before initView, which reads this field throughout.
        orderDetail = GlobalApp.getData("orderDetail") as MyOrderSets?
        initView()
    }

    fun initView(){
        val prefs = PreferenceManager.getDefaultSharedPreferences(GlobalApp.applicationContext())
        val lang = prefs.getString("language", "")
        country = prefs.getString("country", "")
        // Runs after country is read and before any price text is built, since every price line
        // uses currency.
        getUserCurrency()
        findViewById<TextView>(R.id.txtOrderNo)?.text = orderDetail?.code
        findViewById<TextView>(R.id.txtOrderDate)?.text = orderDetail?.dateCreated

        val orderStatusCode = orderDetail?.status?.mobileCode
        // Each status code greens one more step: "i" greens one check, "s" two and "d" all three;
        // any other code leaves the images as the layout sets them.
        when (orderStatusCode) {
            "i" -> {
                findViewById<ImageView>(R.id.imgStatusFirst)?.setBackgroundResource(R.drawable.checkmark_green)
                findViewById<ImageView>(R.id.imgStatusSecond)?.setBackgroundResource(R.drawable.checkmark_gray)
                findViewById<ImageView>(R.id.imgStatusThird)?.setBackgroundResource(R.drawable.checkmark_gray)
            }
            "s" -> {
                findViewById<ImageView>(R.id.imgStatusFirst)?.setBackgroundResource(R.drawable.checkmark_green)
                findViewById<ImageView>(R.id.imgStatusSecond)?.setBackgroundResource(R.drawable.checkmark_green)
                findViewById<ImageView>(R.id.imgStatusThird)?.setBackgroundResource(R.drawable.checkmark_gray)
            }
            "d" -> {
                findViewById<ImageView>(R.id.imgStatusFirst)?.setBackgroundResource(R.drawable.checkmark_green)
                findViewById<ImageView>(R.id.imgStatusSecond)?.setBackgroundResource(R.drawable.checkmark_green)
                findViewById<ImageView>(R.id.imgStatusThird)?.setBackgroundResource(R.drawable.checkmark_green)
            }
        }

        // The coupon row needs both an item and a non-zero price; otherwise the whole row layout
        // is hidden.
        if (orderDetail?.discounts?.coupon?.item != null && orderDetail?.discounts?.coupon?.price != null && orderDetail?.discounts?.coupon?.price != 0) {
            val indexPrice = convertPrice(orderDetail?.discounts?.coupon?.price)?.toInt()

            // Discounts are shown with a leading minus, for example a converted price of 50 with
            // code AED gives "-50 AED".
            findViewById<TextView>(R.id.od_coupon_val).text = '-'.toString() + "" + indexPrice + " " + (currency?.currency?.code)
        } else {
            findViewById<RelativeLayout>(R.id.od_coupon_layout).visibility = View.GONE
        }

        // A COD fee of 0 is treated like a missing one and hides its row.
        if (orderDetail?.fees?.cod != null && orderDetail?.fees?.cod != 0) {
            val indexPrice = convertPrice(orderDetail?.fees!!.cod)
            findViewById<TextView>(R.id.od_codfee_val).text = "" + indexPrice?.toInt() + " " + (currency?.currency?.code)
        } else {
            findViewById<RelativeLayout>(R.id.od_codfee_layout).visibility = View.GONE
        }

        if (orderDetail?.fees?.shipping != null && orderDetail?.fees?.shipping != 0) {
            val indexPrice = convertPrice(orderDetail?.fees?.shipping)
            findViewById<TextView>(R.id.od_shipping_val).text = "" + indexPrice?.toInt() + " "+ (currency?.currency?.code)
        } else {
            findViewById<RelativeLayout>(R.id.od_shipping_layout).visibility = View.GONE
        }

        if (orderDetail?.discounts?.cc != null && orderDetail?.discounts?.cc != 0) {
            val indexPrice = convertPrice(orderDetail?.discounts?.cc)
            findViewById<TextView>(R.id.od_cc_val).text = '-'.toString() + "" + indexPrice?.toInt() + " " + (currency?.currency?.code)
        } else {
            findViewById<RelativeLayout>(R.id.od_cc_layout).visibility = View.GONE
        }

        // The grand total row is never hidden, unlike the fee and discount rows above.
        val grandTotalVal = convertPrice(orderDetail?.grandTotal)?.toInt()
        findViewById<TextView>(R.id.od_grandtotal_val).text = "" + grandTotalVal + " "+ (currency?.currency?.code)

        // Like the lines around it, this tolerates a missing delivery or name; the parts read as
        // null.
        findViewById<TextView>(R.id.od_customer_name).text = orderDetail?.addressInformation?.delivery?.name?.firstName + " " + orderDetail?.addressInformation?.delivery?.name?.lastName

        // Only "ar" picks the Arabic place names; any other value, including an empty preference,
        // uses the English ones.
        if (lang == "ar") {
            findViewById<TextView>(R.id.od_customer_address).text = orderDetail?.addressInformation?.delivery?.address + " " + orderDetail?.addressInformation?.delivery?.country?.name?.ar + " " + orderDetail?.addressInformation?.delivery?.state?.name?.ar + " " + orderDetail?.addressInformation?.delivery?.city?.name?.ar
        } else {
            findViewById<TextView>(R.id.od_customer_address).text = (orderDetail?.addressInformation?.delivery?.address.toString() + " "
                    + orderDetail?.addressInformation?.delivery?.country?.name?.en + " "
                    + orderDetail?.addressInformation?.delivery?.state?.name?.en + " "
                    + orderDetail?.addressInformation?.delivery?.city?.name?.en)
        }

        // Tracking is only available once the order has been shipped or delivered
        if (orderStatusCode == "d" || orderStatusCode == "s") {
            // The click builds the tracking URL from the cargo number at click time and opens it
            // in WebViewUrl under the "url" extra.
            findViewById<TextView>(R.id.txtTrackShipment)?.setOnClickListener {
                // Skips the launch if the activity is already closing.
                if (!isFinishing) {
                    val url = "https://www.aramex.com/track/results?ShipmentNumber=" + orderDetail?.cargoInformation?.number
                    val cIntent = Intent(this.baseContext, WebViewUrl::class.java)
                    cIntent.putExtra("url", url)
                    startActivity(cIntent)
                }
            }
        } else {
            // Orders not yet shipped get greyed text and no click listener, so tapping does
            // nothing.
            findViewById<TextView>(R.id.txtTrackShipment).setTextColor(resources.getColor(R.color.colorGrey))
        }

        findViewById<TextView>(R.id.od_customer_phone).text = orderDetail?.addressInformation?.delivery?.phoneNumber?.countryCode + " " + orderDetail?.addressInformation?.delivery?.phoneNumber?.combinedNumber

        // The phone text is set first and then hidden when the combined number is null.
        if (orderDetail?.addressInformation?.delivery?.phoneNumber?.combinedNumber == null) {
            findViewById<TextView>(R.id.od_customer_phone).visibility = View.GONE
        }


        findViewById<RecyclerView>(R.id.orderlist).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        if (orderDetail?.items != null) {
            // Adapter receives language, currency and payment type so each item row can format its
            // own price; without items the list keeps no adapter.
            val adapterOrdersItem = MyOrderItemAdaptor(this.applicationContext, orderDetail?.items!!, lang, currency, orderDetail?.paymentType)
            findViewById<RecyclerView>(R.id.orderlist).adapter = adapterOrdersItem
        }

        val paymentType = orderDetail?.paymentType
        // Matches "CC" in either all upper or all lower case; INVISIBLE rather than GONE keeps the
        // label's space in the layout.
        if (paymentType == "CC" || paymentType == "cc") {
            findViewById<TextView>(R.id.txtPaymentReceived).visibility = View.VISIBLE
        } else findViewById<TextView>(R.id.txtPaymentReceived).visibility = View.INVISIBLE
    }

    /**
     * Scans every country and keeps the last whose code3 equals the stored country; with no match,
     * or an empty preference, currency keeps its previous value.
     */
    fun getUserCurrency() {
        val countries = GetAllCountry().getAllCountry(daoOrderDetail.getAllCountry())
        for (i in countries.indices) {
            if (countries[i].code3 == country) {
                currency = countries[i]
            }
        }
    }
}
