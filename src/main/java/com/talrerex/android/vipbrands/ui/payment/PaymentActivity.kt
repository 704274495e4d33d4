/*
 * Runs the checkout payment screen, where the user pays for an order by card (new or saved) or by
 * cash on delivery. It uses stored session values, local database rows and an order that arrives
 * as a sticky event bus message. onCreate loads discount rows, asks the presenter for saved cards
 * and then builds the page. The presenter answers through PaymentView callbacks: setCards builds
 * the method list and wires the buy button, openCodToCC fills in a fetched order, and
 * openPaymentWebview sends analytics and opens the completion screen. paymentType chooses whether
 * the card or the cash price block drives the totals, and every amount is shown as a whole number
 * followed by the currency code.
 */
package com.talrerex.android.vipbrands.ui.payment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.init.Cc
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CcTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.SpecialTable
import com.talrerex.android.vipbrands.data.remote.model.checkout.Item
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Result
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.init.Special
import com.talrerex.android.vipbrands.data.remote.model.survey.Survey
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.eventbus.OrderSummaryBusService
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.cardWithPayment.CardWithPaymentFragment
import com.talrerex.android.vipbrands.ui.cargoInformation.CargoInformation
import com.talrerex.android.vipbrands.ui.cashWithPayment.CashWithPaymentFragment
import com.talrerex.android.vipbrands.ui.paymentComplete.PaymentCompleteActivity
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.talrerex.android.vipbrands.util.extension.replaceFragment
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PaymentActivity : BaseActivity(), PaymentView {

    /**
     * Set in getCards. initPage reads "country" from it, so getCards must run before initPage.
     */
    private var preferences: SharedPreferences? = null
    lateinit var appDatabase1: AppDatabase
    lateinit var dao1: Dao
    lateinit var special: List<Special>
    lateinit var creditCard:List<Cc>
    /**
     * Rows from the local special table. Only the status of the first row is read, to decide
     * whether the cart discount shows.
     */
    lateinit var specialR: List<SpecialTable>
    /**
     * Assigned in getUserCurrency. The colTotal of the first row is shown as the card discount
     * percent in the labels.
     */
    lateinit var creditCardR:List<CcTable>
    /**
     * Filled by setSurveyData and passed on to the completion screen together with its options.
     */
    var survey:Survey? = null
    private var orderSummary: OrderSummary? = null
    /**
     * Checkout taken from the sticky event. Its id is the checkoutId for normal payments and the
     * "orderId" extra of the completion screen.
     */
    private var order: com.talrerex.android.vipbrands.data.remote.model.checkout.Set? = null
    private var items: ArrayList<Item>? = null

    private val mPresenter: PaymentActivityPresenterImpl<PaymentView> by lazy { PaymentActivityPresenterImpl<PaymentView>() }

    var customerId: Int? = null
    var apiKey: String? = null
    var country: String? = null
    /**
     * Read from the "addressId" intent extra and sent as "address" in the payment parameters.
     */
    var selectedAddressId: Int? = 0
    /**
     * Compared against the PAYMENT values to choose between the card and the cash branches when
     * showing prices, paying and sending analytics.
     */
    var paymentType: String = PAYMENT.CREDIT_CARD.paymentVal

    var cvv: String? = null
    var cardNumber: String? = null
    var name: String? = null
    /**
     * True when the intent carries "codToCc". Payment then goes against the existing order
     * orderIdCc instead of the checkout, and the cash option is not listed.
     */
    var fromCodToCc: Boolean = false
    /**
     * When true, the bottom layout waits until openCodToCC delivers the fetched order, and cash
     * price info is skipped.
     */
    var fromNotification: Boolean = false
    /**
     * Copied from the matched currency. Null when no currency matched or it has no cod flag. False
     * limits the screen to card payment.
     */
    var codEnabled:Boolean?=null
    /**
     * Set true whenever the presenter returned a non-null list, even if every card was expired.
     * This is why the callers also check that savedCards is not empty.
     */
    var cardAvailability: Boolean = false

    var ccDiscountPrice: Double? = null
    var cargoPrice: Double? = null
    var codFeePrice: Double? = null
    var subTotalPrice: Double? = null
    var couponDiscountPrice: Double? = null
    var currency: Set? = null //Currency
    var language: String? = null
    var orderIdCc:Int? = null
    var grandTotalCredit:Double?= null
    var grandTotalCash:Double?= null
    /**
     * Copy of whichever grand total is on screen. Analytics convert it to USD.
     */
    var grandTotalWithCurrency:Double?= null
    /**
     * Product ids, added to in openPaymentWebview and sent as the "content_id" event value.
     */
    val productId = ArrayList<String>()
    /**
     * Formatted cod fee text copied from the codFees view, so the fee label and the cash fragment
     * show the same string.
     */
    var codFeeString = ""
    /**
     * Holds only the cards whose isExpired is "n". It is indexed by the "selectedCardPosition"
     * global value.
     */
    var savedCards = ArrayList<com.talrerex.android.vipbrands.data.remote.model.card.Set>()

    /*************************************************
     ***************** Activity override *******************
     ************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payment)
        appDatabase1 = AppDatabase.getInstance(this)!!
        dao1 = appDatabase1.appDao()
        // A main-thread subscriber registered on the main thread gets any sticky
        // OrderSummaryBusService delivered during register. So order, orderSummary and items are
        // set before initPage reads them.
        EventBus.getDefault().register(this)
        // Loads specialR, whose first row initPaymentBottomLayout reads; with no row no cart
        // discount shows.
        getFeeFromApplicationInit()
        // Must come before initPage, because it sets preferences, apiKey, customerId and language,
        // which initPage and the presenter calls use.
        getCards()

        initPage()
    }

    /**
     * Reads the session values from default shared preferences and requests saved cards. The
     * result comes back through setCards.
     */
    fun getCards(){
        preferences = PreferenceManager.getDefaultSharedPreferences(this)

        apiKey = preferences?.getString("apiKey", null)
        customerId = preferences?.getInt("customerId", 0)
        language = preferences?.getString("language", null)

        mPresenter.getCards(this,apiKey, customerId)
    }

    private fun setListeners() {

        // One handler for both payment types. It sends one of five presenter calls, chosen by
        // paymentType, fromCodToCc and whether a saved card is chosen.
        findViewById<Button>(R.id.btnBuyNow).setSafeOnClickListener {

            val order = order
            val checkoutId = order?.id

            // "existing" means the user chose a saved card rather than typing a new one.
            val newOrExisting = GlobalApp.getData("newOrExisting") as String?

            if(paymentType == PAYMENT.CREDIT_CARD.paymentVal) {
                cvv = findViewById<EditText>(R.id.edtCvv)?.text?.toString()
                name = findViewById<EditText>(R.id.edtName)?.text?.toString()
                // Joins the four card number boxes. validateUserInput needs 16 characters in
                // total, for example four groups of 4 digits.
                cardNumber = findViewById<EditText>(R.id.extCard1)?.text?.toString() + findViewById<EditText>(R.id.extCard2)?.text?.toString() + findViewById<EditText>(R.id.extCard3)?.text?.toString() + findViewById<EditText>(R.id.extCard4)?.text?.toString()

                // A chosen saved card skips validateUserInput. Otherwise a failed check shows a
                // warning dialog and the click sends nothing.
                if ((newOrExisting == "existing" && cardAvailability && savedCards.size > 0) || validateUserInput()){
                    // The spinners are read on every path but only used for a new card.
                    val month = findViewById<Spinner>(R.id.spnMonth).selectedItem.toString()
                    val year = findViewById<Spinner>(R.id.spnYear).selectedItem.toString()

                    val save = findViewById<Switch>(R.id.saveCardSwitch).isChecked
                    // Conversion flow: charges the existing order orderIdCc rather than the
                    // checkout.
                    if (fromCodToCc){

                        if(newOrExisting == "existing" && cardAvailability && savedCards.size >0){
                            // The chosen position indexes savedCards. That card's id is sent as a
                            // string token with the address.
                            val getCardId = GlobalApp.getData("selectedCardPosition") as Int
                            val token = savedCards[getCardId].id

                            val cardValues = hashMapOf<String, Any?>(
                                "token" to token.toString(),
                                "address" to selectedAddressId
                            )

                            mPresenter.orderPayWithToken(this, apiKey, customerId, orderIdCc, cardValues)

                        }else{

                             if (cvv !="" && cardNumber!= ""){
                            // Unlike the checkout branch below, these new-card values carry no
                            // address and no currency id.
                            val cardValues = hashMapOf<String, Any?>(
                                "number" to cardNumber,
                                "month" to month.toInt(),
                                "year" to year.toInt(),
                                "cvv" to cvv,
                                "nameSurname" to name,
                                "save" to save
                            )
                            mPresenter.doCodToCC(this, apiKey, customerId, orderIdCc, cardValues)
                        }
                        }
                    }else{

                        if(newOrExisting == "existing" && cardAvailability && savedCards.size >0 ){

                            val getCardId = GlobalApp.getData("selectedCardPosition") as Int
                            val token = savedCards[getCardId].id
                            val cardValues = hashMapOf<String, Any?>(
                                "token" to token.toString(),
                                "address" to selectedAddressId
                            )
                            mPresenter.payWithCard(this, apiKey, customerId, checkoutId, cardValues)

                        }else{
                            if (cvv !="" && cardNumber!= ""){
                            val cardValues = hashMapOf<String, Any?>(
                                "number" to cardNumber,
                                "month" to month.toInt(),
                                "year" to year.toInt(),
                                "cvv" to cvv,
                                "nameSurname" to name,
                                "address" to selectedAddressId,
                                "save" to save
                            )
                                // New card on a new checkout. It also passes the currency id,
                                // which may be null when no country matched.
                                mPresenter.doPayment(this, apiKey, currency?.id, customerId, checkoutId, cardValues)
                            }
                        }
                    }
                }


            }else{
                // Cash on delivery sends only the address, no card data.
                val params =  hashMapOf<String, Any?>("address" to selectedAddressId)
                mPresenter.doPaymentCash(this, apiKey, currency?.id, customerId, checkoutId, params)
            }
        }
    }


    /**************************************************
     ***************** View override *******************
     **************************************************/

    override fun openPaymentWebview(orderCode: String) {
        // Called after a successful payment. It reports analytics, posts the order again and opens
        // PaymentCompleteActivity.
        val events = ArrayList<EventModel>()
        val paymentTypeName = if(paymentType == PAYMENT.CREDIT_CARD.paymentVal) "cc" else "cod"
        events.add(EventModel("paymentType", paymentTypeName))

        var quantity = 0
        // Quantity and product ids are gathered only when both the currency code and the grand
        // total are known. For example, items with qty 2 and 1 give a quantity of 3.
        if (currency?.currency?.code != null && grandTotalWithCurrency != null){
            if (items!=null && items?.isNotEmpty() == true){
                for (i in 0 until items?.size!!){
                    quantity += items?.get(i)?.qty!!
                    productId.add(items?.get(i)?.product?.tsoftId.toString())
                }
            }
        }
        // "Purchased" and the revenue event are sent only for a new order, not when an existing
        // cash order is switched to card.
        if (!fromCodToCc) {
            events.add(EventModel("quantity", quantity))
            events.add(EventModel("content_id", productId))
            events.add(EventModel("content_type", "product"))
            events.add(EventModel("transactionId", orderCode))
            events.add(EventModel("currency", "USD"))
            // The value is reported in USD, converted from the shown total with the local currency
            // code.
            events.add(EventModel("value", convertUsd(grandTotalWithCurrency, currency?.currency?.code)))
            EventController.sendEvent("Purchased", events)

            feedRevenue()
        }

        val intent = Intent(this, PaymentCompleteActivity::class.java)
        intent.putExtra("orderId", order?.id)
        // For cash, the completion screen gets the money saved by paying by card, truncated. For
        // example, a cash total of 120.0 and a card total of 105.5 give "14".
        if(paymentType == PAYMENT.CASH.paymentVal){
            val events = ArrayList<EventModel>()
            events.add(EventModel("amount", convertUsd(grandTotalWithCurrency, currency?.currency?.code)))
            events.add(EventModel("currency", "USD"))
            events.add(EventModel("transactionId", orderCode))
            EventController.sendEvent("COD_Payment", events)
            intent.apply {
                putExtra("saving", "${grandTotalCash?.minus(grandTotalCredit!!)?.toInt()} ${currency?.currency?.code}")
                putExtra("creditTotal", "${grandTotalCredit?.toInt()} ${currency?.currency?.code}")
            }
        }else{
            val events = ArrayList<EventModel>()
            events.add(EventModel("amount", convertUsd(grandTotalWithCurrency, currency?.currency?.code)))
            events.add(EventModel("currency", "USD"))
            events.add(EventModel("transactionId", orderCode))
            if (fromCodToCc)
                EventController.sendEvent("COD_To_CC", events)
            else
                EventController.sendEvent("CC_Payment", events)
        }
        // Posts the summary and items as a sticky event with no checkout, before the next activity
        // starts, so a subscriber that registers later still receives it.
        EventBus.getDefault().postSticky(OrderSummaryBusService(null, orderSummary , items))

        intent.apply {
            // Passes the grand total text exactly as initPaymentBottomLayout formatted it.
            putExtra("grandTotal", findViewById<TextView>(R.id.pymGrandTotal).text)
            putExtra("orderCode", orderCode)
            putExtra("survey", survey as Parcelable?)
            putExtra("surveyOptions", survey?.options as Serializable?)
        }
        startActivity(intent)
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    //Works for cc and cod
    fun initPaymentBottomLayout(){
        // Fills the price summary from orderSummary, using the cc price info or the cod price info
        // according to paymentType.
        val ordersDetails = orderSummary

        //CC usage
        ccDiscountPrice = convertPrice(ordersDetails?.ccPriceInfo?.ccPrice)
        // The base total is replaced by grandTotalAfterUseCredit only when that value is non-null
        // and non-zero. For example, a total of 200 and an after-credit value of 150 show 150 with
        // the "credit used" label, while an after-credit value of 0 keeps 200.
        grandTotalCredit = convertPrice(ordersDetails?.ccPriceInfo?.grandTotal)
        if(ordersDetails?.ccPriceInfo?.grandTotalAfterUseCredit != null ){
            if(ordersDetails.ccPriceInfo?.grandTotalAfterUseCredit != 0){
                grandTotalCredit = convertPrice(ordersDetails.ccPriceInfo?.grandTotalAfterUseCredit)
                findViewById<TextView>(R.id.totalTxtLabel)?.text = resources?.getString(R.string.total_credit_used_text)
            }
        }

        //This part is for cod payment
        if(!fromNotification) {

            //COD usage
            codFeePrice = convertPrice(ordersDetails?.codPriceInfo?.codPrice)
            grandTotalCash = convertPrice(ordersDetails?.codPriceInfo?.grandTotal)
            if(ordersDetails?.codPriceInfo?.grandTotalAfterUseCredit != null ){
                if(ordersDetails.codPriceInfo?.grandTotalAfterUseCredit != 0){
                    grandTotalCash = convertPrice(ordersDetails.codPriceInfo?.grandTotalAfterUseCredit)
                    findViewById<TextView>(R.id.totalTxtLabel)?.text = resources?.getString(R.string.total_credit_used_text)
                }
            }
        }

        findViewById<TextView>(R.id.shippingTxt).visibility = View.VISIBLE
        findViewById<TextView>(R.id.shippingTxtLabel).visibility = View.VISIBLE
        if(paymentType == PAYMENT.CREDIT_CARD.paymentVal){
            findViewById<TextView>(R.id.codFees).visibility = View.GONE
            findViewById<TextView>(R.id.codFeesLabel).visibility = View.GONE

            findViewById<TextView>(R.id.creditCardDiscount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.creditCardDiscountLabel).visibility = View.VISIBLE
            // The label ends with the first CcTable row's percent. For example, a colTotal of 5
            // gives "… 5%".
            findViewById<TextView>(R.id.creditCardDiscountLabel).text = getString(R.string.coupon_discount) +" " + creditCardR[0].colTotal +"%"

            calculateCouponPrice(ordersDetails?.ccPriceInfo?.couponDiscount)

            // A missing or zero shipping price is shown as the "free" string instead of an amount.
            if(ordersDetails?.ccPriceInfo?.shippingPrice != null){
                if(ordersDetails.ccPriceInfo?.shippingPrice != 0){
                    cargoPrice = convertPrice(ordersDetails.ccPriceInfo?.shippingPrice)
                    findViewById<TextView>(R.id.shippingTxt).text = "${cargoPrice?.toInt()} ${currency?.currency?.code}"
                } else {
                    findViewById<TextView>(R.id.shippingTxt).text = resources.getString(R.string.free)
                }
            } else {
                findViewById<TextView>(R.id.shippingTxt).text = resources.getString(R.string.free)
            }

            subTotalPrice = convertPrice(ordersDetails?.ccPriceInfo?.totalPrice)
            findViewById<TextView>(R.id.creditCardDiscount).text = "- ${ccDiscountPrice?.toInt()} ${currency?.currency?.code}"

            findViewById<TextView>(R.id.pymGrandTotal).text = "${grandTotalCredit?.toInt()} ${currency?.currency?.code}"
            // Keeps the analytics amount equal to the card total just displayed.
            grandTotalWithCurrency = grandTotalCredit
        } else if(paymentType == PAYMENT.CASH.paymentVal){
            findViewById<TextView>(R.id.codFees).visibility = View.VISIBLE
            findViewById<TextView>(R.id.codFeesLabel).visibility = View.VISIBLE

            findViewById<TextView>(R.id.creditCardDiscount).visibility = View.GONE
            findViewById<TextView>(R.id.creditCardDiscountLabel).visibility = View.GONE

            calculateCouponPrice(ordersDetails?.codPriceInfo?.couponDiscount)

            findViewById<TextView>(R.id.codFees).text = "${codFeePrice?.toInt()} ${currency?.currency?.code}"

            findViewById<TextView>(R.id.pymGrandTotal).text = "${grandTotalCash?.toInt()} ${currency?.currency?.code}"

            grandTotalWithCurrency = grandTotalCash
            // Reads back the fee text that was just formatted, so the fee label and later the cash
            // fragment use the same text.
            codFeeString = findViewById<TextView>(R.id.codFees)?.text.toString()
            findViewById<TextView>(R.id.codFeesLabel).text = resources.getString(R.string.cod_fees, codFeeString)
            if(ordersDetails?.codPriceInfo?.shippingPrice != null){
                if(ordersDetails?.codPriceInfo?.shippingPrice != 0){
                    cargoPrice = convertPrice(ordersDetails.codPriceInfo?.shippingPrice)
                    findViewById<TextView>(R.id.shippingTxt).text = "${cargoPrice?.toInt()} ${currency?.currency?.code}"
                } else {
                    findViewById<TextView>(R.id.shippingTxt).text = resources.getString(R.string.free)
                }
            } else {
                findViewById<TextView>(R.id.shippingTxt).text = resources.getString(R.string.free)
            }
            subTotalPrice = convertPrice(ordersDetails?.codPriceInfo?.totalPrice)
        }

        findViewById<TextView>(R.id.subTotalTxt).text = "${subTotalPrice?.toInt()} ${currency?.currency?.code}"

        if(specialR.firstOrNull()?.colStatus == "active") {
            findViewById<TextView>(R.id.cartDiscount)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.cartDiscountLabel)?.visibility = View.VISIBLE
            val specialPrice = convertPrice(ordersDetails?.specialDiscountPrice)
            findViewById<TextView>(R.id.cartDiscount)?.text = "- ${specialPrice?.toInt()} ${currency?.currency?.code}"
        }

        // Only a first special row with status "active" shows the special discount. Any other
        // status, or no row, hides both views.
        if(specialR.firstOrNull()?.colStatus == "active") {
            findViewById<TextView>(R.id.cartDiscount)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.cartDiscountLabel)?.visibility = View.VISIBLE
            val specialPrice = convertPrice(ordersDetails?.specialDiscountPrice)
            findViewById<TextView>(R.id.cartDiscount)?.text = "- ${specialPrice?.toInt()} ${currency?.currency?.code}"
        } else {
            findViewById<TextView>(R.id.cartDiscount)?.visibility = View.GONE
            findViewById<TextView>(R.id.cartDiscountLabel)?.visibility = View.GONE
        }
    }

    private fun initPage(){

        val getIntent = intent?.extras

        // With no extras these values keep their defaults. A missing "orderId" or "addressId" is
        // read as 0.
        if (getIntent != null){
            selectedAddressId = getIntent.getInt("addressId")
            // The stored country is matched against code3 in getUserCurrency.
            country = preferences?.getString("country", null)
            fromCodToCc = getIntent.getBoolean("codToCc", false)
            orderIdCc = getIntent.getInt("orderId")
            fromNotification = getIntent.getBoolean("fromNotification", false)
        }
        // Must run before initializeInfoView and before the codEnabled checks, because both read
        // currency.
        getUserCurrency()
        initializeInfoView()


        // Conversion always uses card. From a notification the order is fetched remotely, and
        // openCodToCC then builds the bottom layout.
        if (fromCodToCc){
            paymentType = PAYMENT.CREDIT_CARD.paymentVal
            EventController.sendEvent("COD_To_CC_Start")

            if(fromNotification)
                mPresenter.checkOrderForCODToCC(this, apiKey, customerId, orderIdCc)

        }else{

            // With cod disabled the screen is card-only and no survey is requested. Otherwise the
            // survey is fetched for the completion screen.
            if(codEnabled!= null && codEnabled == false){
                paymentType = PAYMENT.CREDIT_CARD.paymentVal
            }else{
                if("vipbrands" == "perfumes") {
                    paymentType = PAYMENT.CASH.paymentVal
                }
                EventController.sendEvent("Add_Payment_Info")
                mPresenter.getSurvey(this, apiKey, customerId)
            }
        }

        // Built now unless the layout waits for the order fetched by checkOrderForCODToCC.
        if(!fromNotification) {
            initPaymentBottomLayout()
        }

        //This part is for deeplink visibility
        if(NavigationUtil.navigationAvailable)
            NavigationUtil.removeDeeplinkParameters("payment")
    }

    /**
     * Builds the payment method list and shows the matching payment fragment. It runs from
     * setCards, after cardAvailability is known.
     */
    private fun initView() {

        val paymentMethodList = ArrayList<PaymentMethod>()

        // Cod disabled for this currency: the card method is the only entry.
        if(codEnabled!= null && codEnabled == false){
            paymentType = PAYMENT.CREDIT_CARD.paymentVal
            var creditCardPayment = resources.getString(R.string.credit_card_payment)
            val creditCardSubText = resources.getString(R.string.extra_discount, "${creditCardR[0].colTotal}%")
            var creditCard = PaymentMethod(true, creditCardPayment, creditCardSubText, true, true)

            paymentMethodList.add(creditCard)
        }else {
            if("vipbrands" != "perfumes" || fromCodToCc){
                var creditCardPayment = resources.getString(R.string.credit_card_payment)
                val creditCardSubText = resources.getString(R.string.extra_discount, "${creditCardR[0].colTotal}%")
                var creditCard = PaymentMethod(true, creditCardPayment, creditCardSubText, true, true)

                //cash on delivery variables
                val cashPayment = resources.getString(R.string.cash_payment)
                val cashSubText = resources.getString(R.string.cash_subtext, "${codFeePrice?.toInt()} ${currency?.currency?.code}")
                var cashOnDelivery = PaymentMethod(false, cashPayment, cashSubText, false, true)

                paymentMethodList.add(creditCard)

                // When converting cash to card, only the card method is offered.
                if (!fromCodToCc)
                    paymentMethodList.add(cashOnDelivery)
            }else{

                var creditCardPayment = resources.getString(R.string.credit_card_payment)
                val creditCardSubText = resources.getString(R.string.extra_discount, "${creditCardR[0].colTotal}%")
                var creditCard = PaymentMethod(false, creditCardPayment, creditCardSubText, true, true)


                val cashPayment = resources.getString(R.string.cash_payment)
                val cashSubText = resources.getString(R.string.cash_subtext, "${codFeePrice?.toInt()} ${currency?.currency?.code}")
                var cashOnDelivery = PaymentMethod(true, cashPayment, cashSubText, false, true)


                paymentMethodList.add(creditCard)
                paymentMethodList.add(cashOnDelivery)
            }
        }

        // The click listener gets the same list as the adapter, so selection changes act on the
        // shown entries.
        findViewById<RecyclerView>(R.id.rvPaymentMethod).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val clickListener = paymentMethodClickListener(paymentMethodList, this)
        val paymentMethodAdapter = PaymentMethodAdapter(paymentMethodList, clickListener)
        findViewById<RecyclerView>(R.id.rvPaymentMethod).adapter = paymentMethodAdapter

            if("vipbrands" == "perfumes" && !fromCodToCc){
                if(codEnabled == null){
                    replaceFragment(
                        R.id.flPaymentMethod, CashWithPaymentFragment.newInstance(codFeeString),
                        ""
                    )
                }else if(codEnabled == true){
                    replaceFragment(
                        R.id.flPaymentMethod, CashWithPaymentFragment.newInstance(codFeeString),
                        ""
                    )
                }else{
                    replaceFragment(
                        R.id.flPaymentMethod, CardWithPaymentFragment.newInstance(cardAvailability),
                        ""
                    )
                }
            }else{

                    // The card fragment is told whether saved cards exist, so it can offer them.
                    replaceFragment(
                        R.id.flPaymentMethod, CardWithPaymentFragment.newInstance(cardAvailability),
                        ""
                    )
            }
    }

    /**
     * Shows a one-button message dialog. When fromNotification is true, OK also closes this
     * activity.
     */
    override fun openWarningDialog(message: String?, fromNotification: Boolean) {
        val dialog = Dialog(this)
        val view = this.layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        view.findViewById<TextView>(R.id.txtMessage).text = message
        dialog.setContentView(view)

        if(dialog.window!= null)
            // Integer division rounds the width down to a multiple of 100. For example, 1080 px
            // gives 1000.
            dialog.window!!.setLayout((getWidth(this.applicationContext)/100)*100, WindowManager.LayoutParams.WRAP_CONTENT)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            if(fromNotification)
                finish()
        }
        // Touching outside does not close the dialog, so only OK closes it.
        dialog.setCanceledOnTouchOutside(false)
        // Skips showing the dialog while the activity is finishing.
        if(!this.isFinishing())
            dialog.show()
    }

    /**
     * Returns the default display's width in pixels, read through the window service.
     */
    private fun getWidth(context: Context?): Int {
        var metrics = DisplayMetrics()
        var windowService = context?.getSystemService(WINDOW_SERVICE) as WindowManager
        var display = windowService.defaultDisplay
        display.getMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * Picks the country whose code3 equals the stored country as the currency. The loop does not
     * stop, so the last match wins. With no match, currency keeps its previous value and
     * codEnabled follows it.
     */
    fun getUserCurrency(){
        val info = GetAllCountry().getAllCountry(dao1.getAllCountry())
        // creditCardR is assigned only when the dao returns a list.
        if(dao1.getCc() != null){
            creditCardR  = dao1.getCc()
        }
        for (i in 0 until info.size){
            if (info[i].code3 == country){
                currency = info[i]
            }
        }
        codEnabled = currency?.paymentMethods?.cod
    }

    /**
     * Shows the payment info banner only when messageStatus is true. The Arabic message is used
     * when language is "ar", English otherwise.
     */
    private fun initializeInfoView() {
        if (currency?.paymentMethods?.messageStatus !=null){
            if(currency?.paymentMethods?.messageStatus!!){

                var localizedInfoMessage = currency?.paymentMethods?.message?.en
                if(language == "ar"){
                    localizedInfoMessage = currency?.paymentMethods?.message?.ar
                }

                findViewById<CargoInformation>(R.id.paymentInfo)?.apply {

                    if (this != null) {
                        visibility = View.VISIBLE
                    }
                }
                findViewById<CargoInformation>(R.id.paymentInfo)?.initialize(localizedInfoMessage)
            }
        }
    }

    /**
     * Presenter callback for the saved cards. In this file initView and setListeners are called
     * only from here, so the buy button is wired only after the cards request answers.
     */
    override fun setCards(cards: ArrayList<com.talrerex.android.vipbrands.data.remote.model.card.Set>?) {

        if (cards != null){
            for (i in 0 until cards.size){
                // Only cards whose isExpired is exactly "n" are kept.
                if (cards[i].isExpired == "n"){
                    savedCards.add(cards[i])
                }
            }
            // Shares the filtered list through GlobalApp.
            GlobalApp.putData("savedCards", savedCards)
            cardAvailability =true
        }else{
            cardAvailability = false
        }

        initView()
        setListeners()
    }

    fun getFeeFromApplicationInit(){
        if (dao1.getSpecial() != null){
            specialR  = dao.getSpecial()
        }
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop()
    }

    /**
     * Sticky subscriber on the main thread. It stores the checkout, its items and the summary for
     * later price display and payment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderSummaryBusService) {
        order = event.checkout
        orderSummary = event.orderSummary
        items = event.checkout?.items

    }

    /**
     * Result of checkOrderForCODToCC. It takes the fetched items and summary, forces card payment,
     * reloads the currency and builds the card price summary.
     */
    override fun openCodToCC(set: Result?) {

        items = set?.set?.items
        orderSummary = set?.orderSummary

        paymentType = PAYMENT.CREDIT_CARD.paymentVal
        getUserCurrency()
        initPaymentBottomLayout()
    }

    /**
     * A null or zero coupon hides both coupon rows. Otherwise the converted amount is shown with a
     * minus sign.
     */
    fun calculateCouponPrice(couponPrice: Int?){

        if (couponPrice != null && couponPrice != 0){
            couponDiscountPrice = convertPrice(couponPrice)
            findViewById<TextView>(R.id.couponDiscount).text = "- ${couponDiscountPrice?.toInt()} ${currency?.currency?.code}"
        }else{
            findViewById<TextView>(R.id.couponDiscount).visibility = View.GONE
            findViewById<TextView>(R.id.couponDiscountLabel).visibility = View.GONE
        }

    }

    /**
     * Checks in order and stops at the first failure, so at most one message is shown. For
     * example, a 15-digit number gives the card message even when the CVV is blank. The CVV must
     * be exactly 3 characters and the name non-empty.
     */
    private fun validateUserInput(): Boolean {

        var errorMsg = ""
        var counterErr = 0

        if (cardNumber=="" || cardNumber == null){
            errorMsg = resources.getString(R.string.enter_card)
            counterErr += 1
        }else if(cardNumber!!.length != 16){
            errorMsg = resources.getString(R.string.enter_card)
            counterErr += 1
        }else if (cvv == "" || cvv == null){
            errorMsg = resources.getString(R.string.enter_cvv)
            counterErr += 1
        }else if(cvv!!.length != 3){
            errorMsg = resources.getString(R.string.enter_cvv)
            counterErr += 1
        }else if(name == "" || name == null){
            errorMsg = resources.getString(R.string.enter_full_name)
            counterErr += 1
        }

        if(counterErr > 0) {
            openWarningDialog(errorMsg,false)
            return false
        }
        return true
    }


    /**
     * Sends the same USD value as the purchase event to Countly as "Revenue".
     */
    private fun feedRevenue() {
        val events = ArrayList<EventModel>()
        events.add(EventModel("currency", "USD"))
        events.add(EventModel("value", convertUsd(grandTotalWithCurrency, currency?.currency?.code)))
        CountlyController.sendEvent("Revenue", events)
    }

    /**
     * Stores the survey so openPaymentWebview can pass it to the completion screen.
     */
    override fun setSurveyData(surveyResult: Survey?) {
        this.survey = surveyResult

    }


}
