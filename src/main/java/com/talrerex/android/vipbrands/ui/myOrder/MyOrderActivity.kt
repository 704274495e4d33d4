/*
 * Fetches the customer's orders sorted by "-dateCreated" with the stored apiKey and customerId,
 * then builds the list with the currency of the stored country. Both adapter callbacks index into
 * orders, so that field must hold the same list the adapter was given. A code other than
 * "200.0000", or a stream error, shows a one-button dialog.
 */
package com.talrerex.android.vipbrands.ui.myOrder

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.remote.model.myOrder.Set
import com.talrerex.android.vipbrands.event.OrderClickListener
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.WebViewUrl
import com.talrerex.android.vipbrands.ui.orderDetail.OrderDetailActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The signed-in customer's orders, newest first. A row opens OrderDetailActivity, which reads the
 * order from GlobalApp "orderDetail".
 */
class MyOrderActivity : BaseActivity(), OrderClickListener {

    /**
     * Empty until the fetch succeeds, then replaced as a whole. The adapter receives this same
     * list object.
     */
    var orders: List<Set> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_copy_2)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val country = prefs.getString("country", "sau")
        // The country defaults to "sau" when none was saved. The currency is the last stored
        // country whose code3 matches it, or null if none does.
        val currency = GetAllCountry().getAllCountry(dao.getAllCountry()).lastOrNull { it.code3 == country }
        // The customer id falls back to 0 and the api key to null when the preferences hold
        // neither.
        NetworkModule().getOrders("YOUR_API_KEY", prefs.getString("apiKey", null), prefs.getInt("customerId", 0), "-dateCreated")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "200.0000") {
                    // Null entries are dropped and a missing set becomes an empty list, so
                    // positions line up with the adapter rows.
                    orders = it.result?.set?.filterNotNull() ?: ArrayList()
                    findViewById<RecyclerView>(R.id.rvMyOrder).layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.rvMyOrder).adapter = MyOrderAdapter(orders, currency, this)
                } else openWarningDialog(it.message.toString())
            }, { openWarningDialog(it.message.toString()) })
    }

    override fun onViewOrderDetailClick(position: Int) {
        GlobalApp.putData("orderDetail", orders[position])
        startActivity(Intent(this, OrderDetailActivity::class.java))
    }

    override fun onTrackShipmentClick(position: Int) {
        val intent = Intent(this, WebViewUrl::class.java)
        // The cargo number goes into the tracking page's query. When it is missing, string
        // concatenation inserts the text "null".
        intent.putExtra("url", "https://www.aramex.com/track/results?ShipmentNumber=" + orders[position].cargoInformation?.number)
        startActivity(intent)
    }

    private fun openWarningDialog(message: String) {
        val dialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        view.findViewById<TextView>(R.id.txtMessage).text = message
        dialog.setContentView(view)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener { dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(false)
        // Skipped while the activity is finishing, so a late response does not show a dialog on a
        // closing screen.
        if (!isFinishing) dialog.show()
    }
}
