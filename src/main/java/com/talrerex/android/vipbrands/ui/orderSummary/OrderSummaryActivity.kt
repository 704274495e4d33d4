/*
 * Drives the order summary step of checkout. It takes the checkout and price summary from a sticky
 * OrderSummaryBusService event, lets the user pick a delivery address and apply or remove a
 * coupon, then passes the same event on to PaymentActivity. The event has to arrive before
 * initView runs, so onCreate registers with EventBus first. Network work goes through the
 * presenter, which calls back into the OrderSummaryView overrides here. Fields value and
 * orderSummary hold the shared state: the totals, the coupon rows and the payment hand-off all
 * read them, and coupon or checkout responses replace them.
 */
package com.talrerex.android.vipbrands.ui.orderSummary

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.SpecialTable
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import com.talrerex.android.vipbrands.data.remote.model.checkout.Item
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Set
import com.talrerex.android.vipbrands.data.remote.model.init.Special
import com.talrerex.android.vipbrands.event.OnItemClickAddressListener
import com.talrerex.android.vipbrands.event.SafeClickListener
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.eventbus.OrderSummaryBusService
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.myAddress.AllAddressAdapter
import com.talrerex.android.vipbrands.ui.newAddress.NewAddressActivity
import com.talrerex.android.vipbrands.ui.payment.PaymentActivity
import com.talrerex.android.vipbrands.ui.changeAddress.ChangeAddressActivity
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderSummaryActivity : BaseActivity(), OrderSummaryView {
    /**
     * Built on first use, so the presenter exists only once initView or a listener touches it.
     */
    private val mPresenter: OrderSummaryPresenterImpl<OrderSummaryView> by lazy {
        OrderSummaryPresenterImpl<OrderSummaryView>()
    }
    /**
     * apiKey, customerId and country are read from default shared preferences in initView.
     * customerId falls back to 0 when the key is missing.
     */
    private var apiKey: String? = null
    private var customerId: Int? = null
    private var country: String? = null
    var countryCode: String? = null
    /**
     * Holds "y" once a summary reports nonzero used credit. It is sent along with later coupon and
     * checkout requests, and no line here resets it.
     */
    var useCredit: String?= null
    /**
     * Set when any loaded address has a nonzero id and never cleared here, so it stays true across
     * later reloads.
     */
    var addressControl = false
    /**
     * Current checkout, first from the sticky event and then replaced by coupon or checkout
     * responses. Its id keys the coupon and delete-checkout calls.
     */
    private var value: Set? = null
    private var orderSummary: OrderSummary? = null
    private var currency: com.talrerex.android.vipbrands.data.remote.model.country.Set? = null
    /**
     * Shopping bag ids of the checkout items, filled by setProductId and resent when a coupon is
     * removed.
     */
    val productId = ArrayList<Int>()
    private var items:ArrayList<Item>?=null
    var selectedAddressId: Int? = null
    lateinit var appDatabaseOrder: AppDatabase
    lateinit var daoOrder: Dao
    private var preferences: SharedPreferences? = null
    lateinit var specialR: List<SpecialTable>
    lateinit var special: List<Special>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appDatabaseOrder = AppDatabase.getInstance(this)!!
        daoOrder = appDatabaseOrder.appDao()
        setContentView(R.layout.activity_order_summary)
        // Registering here delivers the latest sticky OrderSummaryBusService at once on the main
        // thread, so value, orderSummary and items are set before initView reads them. Moving this
        // after initView would leave them null.
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_copy_2)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        apiKey = preferences?.getString("apiKey", null)
        customerId = preferences?.getInt("customerId", 0)
        country = preferences?.getString("country", null)

        // Order matters. setProductId needs value from the event, and getUserCurrency must set
        // specialR and currency before the bottom views and the analytics event use them.
        setProductId()
        getUserCurrency()
        mPresenter.getAddress(this, apiKey, customerId)
        sendOrderSummaryEvent(items)
        // A nonzero couponPrice means a coupon is already applied, so the remove row and coupon
        // totals show. A null or zero couponPrice shows the coupon input instead.
        if(orderSummary?.couponPrice != null){
            if (orderSummary?.couponPrice == 0){
                findViewById<View>(R.id.couponLayout).visibility= View.VISIBLE
                findViewById<View>(R.id.couponRemoveLayout).visibility= View.GONE
                updateBottomView(orderSummary)
            }else{
                findViewById<View>(R.id.couponLayout).visibility= View.GONE
                findViewById<View>(R.id.couponRemoveLayout).visibility= View.VISIBLE
                updateBottomViewCoupon(orderSummary)
            }
        }
        else{
            findViewById<View>(R.id.couponLayout).visibility= View.VISIBLE
            findViewById<View>(R.id.couponRemoveLayout).visibility= View.GONE
            updateBottomView(orderSummary)
        }

        checkDiscount()

        findViewById<RecyclerView>(R.id.rvReviewYourOrder).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        items?.let {
            val adapter = AllReviewOrderAdapter(applicationContext, it, currency)
            findViewById<RecyclerView>(R.id.rvReviewYourOrder).adapter = adapter
        }

        // Without a selected address the user gets a warning. With one, the step continues only
        // when both value and orderSummary are non-null; otherwise the tap does nothing.
        findViewById<Button>(R.id.btnContinueToPayment).setOnClickListener {
        if(selectedAddressId== null){
            var message = resources.getString(R.string.error_address_select_missing)
            openWarningDialog(message)

        }else
            if (value!= null && orderSummary!=null) {

                val intent = Intent(this, PaymentActivity::class.java)
                // Reposted as sticky so PaymentActivity receives the checkout and summary when it
                // registers. The address id goes in the intent.
                EventBus.getDefault().postSticky(OrderSummaryBusService(value!!, orderSummary!!, null))
                intent.putExtra("addressId",selectedAddressId!!)
                startActivity(intent)
            }
        }

        findViewById<TextView>(R.id.txtAddNewAddress)?.setSafeOnClickListener {

            val intent = Intent(this, NewAddressActivity::class.java)
            intent.putExtra("fromOrderSummary",true)
            startActivity(intent)
        }

        // Records where the user came from and asks the presenter to delete the current checkout.
        // Leaving the screen is not done in this listener.
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener(SafeClickListener {
            GlobalApp.putData("comeFrom", "orderSummary")
            mPresenter.deleteCheckout(this, apiKey,customerId,value?.id)

        })

        findViewById<View>(R.id.couponLayout)?.let {
            val txtApply= it.findViewById<TextView>(R.id.txtApply)
             txtApply?.setSafeOnClickListener {
                 val edtCoupon = findViewById<View>(R.id.couponLayout)?.findViewById<EditText>(R.id.edtCoupon)?.text.toString()

                 // An empty field sends no request. Any other text is posted with the current
                 // useCredit flag, and the loading animation stays visible until controlCoupon or
                 // openWarningDialog hides it.
                 if(edtCoupon != ""){
                     val couponParams = HashMap<String, String?>()
                     couponParams["coupon"] = edtCoupon
                     couponParams["useCredit"] = useCredit

                     findViewById<LottieAnimationView>(R.id.pbLoading)?.visibility = View.VISIBLE
                     mPresenter.postCoupon(this, apiKey,customerId,value?.id!!,couponParams)

                 }
             }
        }
    }

    /**
     * Shows the discount row only for a nonzero discountPrice. For example, 15 is shown as "- 15
     * EUR" after convertPrice and toInt.
     */
    private fun checkDiscount() {
        val discountPrice = orderSummary?.calculatedPriceInfo?.discountPrice
        if (discountPrice != null && discountPrice != 0) {
            val discountPriceRounded = convertPrice(discountPrice)
            findViewById<TextView>(R.id.txtCouponDiscount).text = "- ${discountPriceRounded?.toInt()?.toString()} ${currency?.currency?.code}"
            findViewById<TextView>(R.id.lblCouponDiscount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtCouponDiscount).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.lblCouponDiscount).visibility = View.GONE
            findViewById<TextView>(R.id.txtCouponDiscount).visibility = View.GONE
        }
    }

    /**
     * Called by the presenter with the checkout and summary after a coupon is accepted. Both
     * replace the stored state, and the coupon code is committed to preferences synchronously.
     */
    override fun controlCoupon(orderValue: Set?, orderSummaryForPayment: OrderSummary?) {
        findViewById<LottieAnimationView>(R.id.pbLoading)?.visibility = View.GONE
        this.orderSummary = orderSummaryForPayment
        findViewById<View>(R.id.couponLayout).visibility = View.GONE
        val editor = preferences?.edit()
        editor?.putString("couponCode", orderValue?.discounts?.coupon?.item?.code)
        editor?.commit()

        this.value = orderValue
        var discount: String? = null
        // The default label is a percentage: a discount of 10 becomes "10%".
        orderValue?.discounts?.coupon?.item?.discount?.let {
            discount = it.toString() + "%"
        }

        // Type "p" replaces the percentage with a converted amount followed by the currency code
        // with no space, so 25 becomes "25EUR".
        if (orderValue?.discounts?.coupon?.item?.discountType == "p") {
            val couponDiscount = orderValue.discounts?.coupon?.item?.discount
            val couponDiscountRound = convertPrice(couponDiscount)
            discount = couponDiscountRound?.let {
                it.toInt().toString() + currency?.currency?.code
            }
        }
        findViewById<View>(R.id.couponRemoveLayout)?.let {
            it.findViewById<TextView>(R.id.txtCouponDescription)?.let {
                it.text = resources.getString(R.string.coupon_description, discount)
            }
        }
        setRemoveCouponActions(orderValue?.discounts?.coupon?.item?.code)

        val discountPrice = orderSummary?.calculatedPriceInfo?.discountPrice

        // Totals are redrawn only when the new summary carries a nonzero discountPrice. Otherwise
        // the earlier totals stay on screen.
        if(discountPrice != null && discountPrice != 0){
            findViewById<TextView>(R.id.lblCouponDiscount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtCouponDiscount).visibility = View.VISIBLE

            val discountPriceRound = convertPrice(discountPrice)
            findViewById<TextView>(R.id.txtCouponDiscount).text= "- ${ discountPriceRound?.toInt()?.toString()} ${currency?.currency?.code}"
            updateBottomViewCoupon(orderSummaryForPayment)
        }
    }

    /**
     * Swaps the coupon input for the remove row, which shows the code. Its remove action only
     * opens a confirmation dialog.
     */
    private fun setRemoveCouponActions(couponCode: String?) {
        findViewById<View>(R.id.couponLayout)?.visibility = View.GONE
        findViewById<View>(R.id.couponRemoveLayout)?.findViewById<TextView>(R.id.txtCoupon)?.text = couponCode
        findViewById<View>(R.id.couponRemoveLayout)?.visibility = View.VISIBLE

        findViewById<View>(R.id.couponRemoveLayout)?.findViewById<TextView>(R.id.txtRemove)?.setSafeOnClickListener {
            showRemoveCouponDialog()
        }
    }

    /**
     * Fills the totals for the no-coupon state. The cart discount row shows specialDiscountPrice,
     * and the grand total shows totalPrice, both converted and cut to whole numbers.
     */
    private fun updateBottomView(orderSummary: OrderSummary?) {
        val totalPriceRound =     convertPrice(orderSummary?.calculatedPriceInfo?.totalPrice)

        // specialR must be set by getUserCurrency. If getDao().special was null, this throws
        // because the lateinit was never set. The cart discount row shows only when the first
        // row's status is "active"; with no row it stays hidden.
        if (specialR.firstOrNull()?.colStatus == "active") {

            findViewById<TextView>(R.id.txtCartDiscount)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.lblCartDiscount)?.visibility = View.VISIBLE

            val cartDiscountRound = convertPrice(orderSummary?.specialDiscountPrice)
            findViewById<TextView>(R.id.txtCartDiscount)?.let {
                it.text = "- ${cartDiscountRound?.toInt()?.toString()} ${currency?.currency?.code}"
            }
        } else {
            findViewById<TextView>(R.id.txtCartDiscount)?.visibility = View.GONE
            findViewById<TextView>(R.id.lblCartDiscount)?.visibility = View.GONE
        }

        // Nonzero used credit relabels the total and sets useCredit so later requests keep credit
        // applied.
        val userCredit= orderSummary?.calculatedPriceInfo?.useCredit
        if(userCredit!=null && userCredit !=0){
            findViewById<TextView>(R.id.lblGrandTotal).text= resources?.getString(R.string.total_credit_used_text)
            useCredit="y"
        }
       findViewById<TextView>(R.id.txtGrandTotal).text= "${ totalPriceRound?.toInt()?.toString()} ${currency?.currency?.code}"
    }

    /**
     * Same totals as updateBottomView, plus a rebuild of the coupon description and remove row
     * from value's coupon, using the same percentage or "p" amount rule as controlCoupon.
     */
    private fun updateBottomViewCoupon(orderSummary: OrderSummary?) {
        val totalPriceRound =     convertPrice(orderSummary?.calculatedPriceInfo?.totalPrice)
        if (specialR.firstOrNull()?.colStatus == "active") {

            findViewById<TextView>(R.id.txtCartDiscount)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.lblCartDiscount)?.visibility = View.VISIBLE
            val cartDiscountRound = convertPrice(orderSummary?.specialDiscountPrice)
            findViewById<TextView>(R.id.txtCartDiscount)?.let {
                it.text = "- ${cartDiscountRound?.toInt()?.toString()} ${currency?.currency?.code}"
            }
        } else {
            findViewById<TextView>(R.id.txtCartDiscount)?.visibility = View.GONE
            findViewById<TextView>(R.id.lblCartDiscount)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.txtGrandTotal).text= "${ totalPriceRound?.toInt()?.toString()} ${currency?.currency?.code}"

        val userCredit= orderSummary?.calculatedPriceInfo?.useCredit
        if(userCredit!=null && userCredit !=0){
            findViewById<TextView>(R.id.lblGrandTotal).text= resources?.getString(R.string.total_credit_used_text)
            useCredit="y"
        }


        val couponDiscount = value?.discounts?.coupon?.item?.discount
        var discount :String? = null

            couponDiscount?.let {
                discount = it.toString() + "%"
            }


        if (value?.discounts?.coupon?.item?.discountType == "p") {
            val couponPrice = value?.discounts?.coupon?.item?.discount
            val couponPriceRound = convertPrice(couponPrice)
            discount = couponPriceRound?.let {
                it.toInt().toString() + currency?.currency?.code
            }
        }
        findViewById<View>(R.id.couponRemoveLayout).let {

            it?.findViewById<TextView>(R.id.txtCouponDescription)?.let {
                it.text = resources.getString(R.string.coupon_description, discount)
            }
        }

        setRemoveCouponActions(value?.discounts?.coupon?.item?.code)
    }



    /**
     * specialR is assigned only when dao.special is non-null. The currency is the country entry
     * whose code3 equals the saved country; if several match, the last one wins, and with no match
     * currency stays null.
     */
    override fun getUserCurrency() {
       if(dao.special != null){
           specialR = dao.special
       }
        val allCountryList = daoOrder.allCountry
        val test = GetAllCountry()
        val allCountry = test.getAllCountry(allCountryList)
        for (x in 0 until allCountry.size) {
            if (allCountry[x].code3 == country) {
                currency = allCountry[x]
            }
        }
    }

    /**
     * Called with the user's addresses. selectedAddressId is cleared first, then the last address
     * flagged isCheck is chosen.
     */
    override fun onAddressLoaded(address: ArrayList<AddressModel>) {
        findViewById<RelativeLayout>(R.id.lytOrderSummary)?.visibility= View.VISIBLE
        selectedAddressId = null
        findViewById<RecyclerView>(R.id.rvMyAddress).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        for (i in 0 until address.size) {
            if (address[i].isCheck) {
                selectedAddressId = address[i].id
            }
            if (address[i].id != 0) {
                addressControl = true
            }

        }
        // With nothing checked but some nonzero id seen, the first address in the list becomes the
        // default.
        if (selectedAddressId == null && addressControl) {
            selectedAddressId = address[0].id
        }
        val adapter = AllAddressAdapter(address, object : OnItemClickAddressListener {
                // Keeps only the tapped address checked and records its id for the payment
                // hand-off.
                override fun onSelectedItemClick(position: Int) {
                Log.d("TAG", "adres id: "+position+ ""+" ")
                for (x in 0 until address.size) {
                 address[x].isCheck = false
                    Log.d("TAG", "adres id girdi d\u00f6ng\u00fc: ")
                }
                    address[position].isCheck= true
                    selectedAddressId= address[position].id
                }

                // Opens the edit screen for that address. onRestart reloads the list when the user
                // returns.
                override fun onChangeAddressItemClick(changeAddress: AddressModel) {
                 val intent = Intent(this@OrderSummaryActivity, ChangeAddressActivity::class.java)
                    intent.putExtra("address", changeAddress)
                    startActivity(intent)
                }
                // Moves the check mark like onSelectedItemClick but leaves selectedAddressId
                // unchanged.
                override fun onItemClick(v: View, position: Int) {
                    for (x in 0 until address.size) {
                        address[x].isCheck = false
                    }
                    address[position].isCheck= true
                }
            })
        findViewById<RecyclerView>(R.id.rvMyAddress).adapter = adapter
    }

    /**
     * Also hides the loading animation, so a failed coupon request ends its spinner here. The
     * dialog is shown only while the activity is not finishing.
     */
    override fun openWarningDialog(message: String) {
        findViewById<LottieAnimationView>(R.id.pbLoading)?.visibility= View.GONE
        val dialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        val text= view.findViewById(R.id.txtMessage) as TextView
        text.text = message
        dialog.setContentView(view)
        val button = view.findViewById(R.id.btnOk) as Button

        button.setOnClickListener{
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(true)
        if(!isFinishing)
        {
            dialog.show()
        }
    }



    /**
     * Reloads addresses so ones added or edited in other screens appear on return.
     */
    override fun onRestart() {
        super.onRestart()
        mPresenter.getAddress(this, apiKey, customerId)
    }

    /**
     * Sends the "Order_Summary" analytics event with the product tsoftIds and the currency code.
     * Items without a tsoftId are skipped, and a null or empty list still sends an empty id list.
     */
    private fun sendOrderSummaryEvent(items:ArrayList<Item>?){
        val parameters = ArrayList<EventModel>()
        val parametersId= ArrayList<Int>()

        if (items!=null  && items.size > 0) {
            for (x in 0 until items.size) {
                val tSoftProductId = items[x].product?.tsoftId
                if (tSoftProductId != null) {
                    parametersId.add(tSoftProductId)
                }
            }
        }
        parameters.add(EventModel("productIds",parametersId))
        val _currency =currency?.currency?.code
        parameters.add(EventModel("currency",_currency))
            EventController.sendEvent("Order_Summary", parameters)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Receives the sticky hand-off from the previous screen and replaces the checkout, summary and
     * item list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderSummaryBusService) {
        value= event.checkout
        orderSummary= event.orderSummary
        items = event.checkout?.items
    }

    private fun showRemoveCouponDialog () {
        if(!isFinishing) {
            val dialog = Dialog(this)
            val view = layoutInflater.inflate(R.layout.abc_alert_dialog_shopping, null)
            dialog.setContentView(view)
            val window: Window? = dialog.window
            // Integer division truncates the width to a multiple of 100, for example 1080 becomes
            // 1000.
            window?.setLayout(getWidth(this)/100*100, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.findViewById<TextView>(R.id.txtTitleQue).visibility= View.GONE
            view.findViewById<TextView>(R.id.txtTitleShopping).text =resources.getString(R.string.remove_coupon_popup_text)
           view.findViewById<Button>(R.id.btnContinueShopping).text =resources.getString(R.string.remove)
            // Confirming clears the coupon and requests a fresh checkout, then resets the input
            // row right away without waiting for the response.
            view.findViewById<Button>(R.id.btnContinueShopping).setOnClickListener {
                getOrderSummary()
                findViewById<View>(R.id.couponRemoveLayout)?.visibility= View.GONE
                findViewById<View>(R.id.couponLayout).visibility= View.VISIBLE
                findViewById<View>(R.id.couponLayout).visibility= View.VISIBLE
                findViewById<View>(R.id.couponLayout)?.findViewById<EditText>(R.id.edtCoupon)?.setText(null)
                dialog.dismiss()

            }
            view.findViewById<Button>(R.id.btnViewCart).text =resources.getString(R.string.cancel)
            view.findViewById<Button>(R.id.btnViewCart).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setCanceledOnTouchOutside(true)
                dialog.show()
        }
    }

    private fun getWidth(context: Context?): Int {
        val displayMetrics = DisplayMetrics()
        val windowmanager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowmanager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    /**
     * Drops the stored coupon keys and reposts the checkout for the same shopping bags with a null
     * coupon and the current useCredit.
     */
    private fun getOrderSummary() {
        val editor = preferences?.edit()
        editor?.remove("couponCode")
        editor?.remove("preDefinedCoupon")
        editor?.commit()
        val couponParams = HashMap<String, Any?>()
        couponParams["shoppingBags"] = productId
        couponParams["coupon"] = null
        couponParams["useCredit"] = useCredit

        mPresenter.postCheckout(this, apiKey, currency?.id, customerId, couponParams)
    }

    /**
     * Takes a fresh checkout without a coupon, redraws the plain totals and refreshes the discount
     * row.
     */
    override fun setOrderSummary(checkout: Set, checkoutOrderSummary: OrderSummary?) {
        value = checkout
        orderSummary = checkoutOrderSummary
        updateBottomView(checkoutOrderSummary)
        checkDiscount()
    }

    /**
     * Rebuilds the list from value's items, so it reflects the checkout held at the time of the
     * call.
     */
    private fun setProductId() {
        productId.clear()
        val value = value
        value?.items?.let {
            for (x in 0 until it.size) {
                productId.add(it[x].shoppingBag?.id!!)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Sets the same comeFrom flag as the toolbar path, but does not delete the checkout.
        GlobalApp.putData("comeFrom", "orderSummary")
        finish()
    }
}
