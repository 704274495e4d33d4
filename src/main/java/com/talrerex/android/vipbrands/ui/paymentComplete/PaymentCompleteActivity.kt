/*
 * Shows the order confirmation after checkout, reading the grand total, order code, optional
 * credit total, saving and survey from the launching intent's extras. The screen takes one of two
 * branches. When a survey arrived, a survey fragment fills the survey container. Otherwise a
 * non-null credit total turns the continue button into an offer to pay the order by card, shows a
 * discount line and schedules a reminder broadcast two minutes out. A sticky event bus
 * subscription fills the order summary and items, which are later handed to the card payment
 * screen through another sticky post. Every launch also clears checkout-related preferences, shows
 * a rate-us bottom sheet and prefetches in-app review info for the store button.
 */
package com.talrerex.android.vipbrands.ui.paymentComplete

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.BuildConfig
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.init.Cc
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CcTable
import com.talrerex.android.vipbrands.data.remote.model.checkout.Item
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.survey.Survey
import com.talrerex.android.vipbrands.data.remote.model.survey.SurveyOption
import com.talrerex.android.vipbrands.eventbus.OrderSummaryBusService
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.payment.PaymentActivity
import com.talrerex.android.vipbrands.ui.survey.SurveyFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PaymentCompleteActivity : BaseActivity() {

    var survey: Survey? = null
    var orderId: Int? = null
    var surveyOptions: ArrayList<SurveyOption>? = null
    var creditTotal: String? = null
    var saving: String? = null
    /**
     * Set by getFeeFromApplicationInit to the first stored row's total plus a percent sign. For
     * example, a total of 10 gives "10%". It is used in the discount text and in the reminder
     * extras.
     */
    var discountPercent: String = ""
    /**
     * Filled only by onMessageEvent from a sticky post. It stays null if nothing was posted and is
     * forwarded unchanged to PaymentActivity.
     */
    var orderSummary: OrderSummary? = null
    var items: ArrayList<Item>? = null

    var orderCode: String? = null
    lateinit var creditCardR: List<CcTable>
    lateinit var creditCard: List<Cc>
    var currency: String? = null

    lateinit var manager: ReviewManager
    /**
     * Null until requestReviewFlow completes successfully. While it is null, openGooglePlay opens
     * the store page instead of the review flow.
     */
    var reviewInfo: ReviewInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_complete)
        // Registered here and again in onStart, which checks isRegistered first so the second call
        // does not register twice.
        EventBus.getDefault().register(this)

        val bundle = intent.extras
        val grandTotal = bundle?.getString("grandTotal")
        orderCode = bundle?.getString("orderCode")
        creditTotal = bundle?.getString("creditTotal", null)
        saving = bundle?.getString("saving", null)
        // getInt returns 0 when the key is absent, so orderId is null only when there are no
        // extras at all.
        orderId = bundle?.getInt("orderId")
        survey = bundle?.getParcelable("survey")
        surveyOptions = bundle?.getParcelableArrayList("surveyOptions")
        // The options travel as a separate list and are attached to the survey here before the
        // fragment receives it.
        survey?.options = surveyOptions
        GlobalApp.removeData("newOrExisting")

        findViewById<TextView>(R.id.txtGrandTotal).text = grandTotal
        findViewById<TextView>(R.id.txtOrderCode).text = orderCode
        // Must run before the credit branch below, which formats discountPercent into the discount
        // text.
        getFeeFromApplicationInit()

        // A survey takes precedence. When both a survey and a credit total are present, the card
        // offer is not shown, though the reminder is still scheduled below.
        if (survey != null) {
            findViewById<Button>(R.id.btnContinueShop)?.visibility = View.GONE
            findViewById<Button>(R.id.btnSubmit)?.visibility = View.VISIBLE
            // Skipping the commit while finishing avoids a fragment transaction on an activity
            // that is already being torn down.
            if (!isFinishing) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        com.vipbrands.R.id.surveyContainer,
                        SurveyFragment.newInstance(
                            survey,
                            orderId
                        ), "SurveyFragment"
                    )
                    .commit()
            }
        } else if (creditTotal != null) {
            findViewById<FrameLayout>(R.id.surveyContainer)?.visibility = View.GONE
            findViewById<Button>(R.id.btnContinueShop)?.text = getString(R.string.cod_to_cc, creditTotal)
            findViewById<TextView>(R.id.txtCodPayment)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtCodPayment)?.text = getString(R.string.cod_to_cc_discount, discountPercent)
        }
        setListeners()
        removeCoupon()
        // The reminder depends only on creditTotal, whichever branch above ran.
        if (creditTotal != null) {
            sendNotification()
        }
        showRateUsPopup()
        // launchReviewFlow needs a ReviewInfo, so it is requested up front. The result lands
        // asynchronously in reviewInfo.
        manager = ReviewManagerFactory.create(this)
        val managerRequest = manager.requestReviewFlow()
        managerRequest.addOnCompleteListener { request ->
            reviewInfo = if (request.isSuccessful) request.result else null
        }
    }

    private fun setListeners() {
        // With a credit total, the button hands the order to PaymentActivity in card mode. The
        // summary and items go as a sticky event so the next screen still receives them after it
        // registers, and codToCc plus orderId go as extras.
        findViewById<Button>(R.id.btnContinueShop).setOnClickListener {
            if (creditTotal != null) {
                val intent = Intent(this, PaymentActivity::class.java)
                EventBus.getDefault()
                    .postSticky(OrderSummaryBusService(null, orderSummary, items))
                intent.putExtra("codToCc", true)
                intent.putExtra("orderId", orderId)
                startActivity(intent)
            } else {
                openHome()
            }
        }
        findViewById<TextView>(R.id.txtDone).setOnClickListener {
            openHome()
        }
    }

    /**
     * finishAffinity closes this task's activities before MainActivity starts, so pressing back
     * from home does not return to the confirmation or checkout screens.
     */
    private fun openHome() {
        finishAffinity()
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    private fun removeCoupon() {
        // Clears the coupon, credit, notification and checkout-event keys so the next checkout
        // starts fresh. commit writes synchronously before the method returns.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = prefs?.edit()
        editor?.remove("couponCode")
        editor?.remove("checkoutEventSend")
        editor?.remove("checkoutEventSendTime")
        editor?.remove("useCredit")
        editor?.remove("sendNotification")
        editor?.commit()
    }

    /**
     * Builds discountPercent from the first row returned by dao.getCc(). For example, a colTotal
     * of 15 gives "15%".
     */
    fun getFeeFromApplicationInit() {
        if (dao.getCc() != null) {
            creditCardR = dao.getCc()
        }
        discountPercent = "${creditCardR[0]?.colTotal.toString()}%"

    }

    /**
     * finishAffinity closes the whole task, so back leaves the app instead of returning to
     * checkout.
     */
    override fun onBackPressed() {
        finishAffinity()
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // Unregistered on stop and re-registered in onStart. Sticky events posted while the screen
        // is stopped are then delivered when it returns.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Because the subscription is sticky, a summary posted before registration in onCreate is
     * still received. MAIN thread mode sets the fields on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderSummaryBusService) {
        orderSummary = event.orderSummary
        items = event.items
    }

    /**
     * Schedules AlarmBroadcastReceiver with the order id, saving and discount. With request code 0
     * and FLAG_CANCEL_CURRENT, a new order's reminder cancels any reminder still pending from an
     * earlier order.
     */
    private fun sendNotification() {
        val alarmManager =
            getSystemService(Context.ALARM_SERVICE) as? AlarmManager?
        if (alarmManager != null) {
            // Set the alarm to start at approximately 2 minutes from now.
            val calendar = Calendar.getInstance()
            // Called at 10:00, the alarm fires near 10:02. RTC_WAKEUP uses wall-clock time and
            // wakes the device if it is asleep.
            calendar.add(Calendar.MINUTE, 2)
            val alarmStartTime = calendar.timeInMillis
            val mAppContext = applicationContext
            val notificationIntent = Intent(mAppContext, AlarmBroadcastReceiver::class.java)
            notificationIntent.putExtra("orderId", orderId)
            notificationIntent.putExtra("saving", saving)
            notificationIntent.putExtra("discountPercent", discountPercent)
            val pendingIntent = PendingIntent.getBroadcast(
                mAppContext, 0,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmStartTime, pendingIntent)
        }
    }


    /**
     * Reuses a shopping dialog layout. Its question title is hidden and its two buttons are
     * relabelled: remind-me only dismisses the sheet, and write-a-review opens the store before
     * dismissing.
     */
    private fun showRateUsPopup() {
        if (!isFinishing) {
            val mBottomSheetDialog = BottomSheetDialog(this)
            val sheetView: View = layoutInflater.inflate(R.layout.abc_alert_dialog_shopping, null)
            mBottomSheetDialog.setContentView(sheetView)
            val window = mBottomSheetDialog.window
            val wlp = window?.attributes
            wlp?.windowAnimations = R.style.AlertDialog_AppCompat
            sheetView.findViewById<TextView>(R.id.txtTitleQue).visibility = View.GONE
            sheetView.findViewById<TextView>(R.id.txtTitleShopping).text = resources.getString(R.string.rate_us)
            sheetView.findViewById<Button>(R.id.btnContinueShopping).text = resources.getString(R.string.remind_me)
            sheetView.findViewById<Button>(R.id.btnContinueShopping).setOnClickListener {
                mBottomSheetDialog.dismiss()
            }

            sheetView.findViewById<Button>(R.id.btnViewCart).text = resources.getString(R.string.write_review_store)
            sheetView.findViewById<Button>(R.id.btnViewCart).setOnClickListener {
                openGooglePlay()
                mBottomSheetDialog.dismiss()
            }
            mBottomSheetDialog.setCanceledOnTouchOutside(true)
            mBottomSheetDialog.show()
        }

    }

    /**
     * Tries the options in this order. For the checked build type it opens the appmarket link.
     * Otherwise it launches the in-app review flow when reviewInfo was fetched, falling back to
     * the market link if that flow fails, and opens the market link when there is no reviewInfo.
     */
    private fun openGooglePlay() {
        val appPackageName = packageName
        try {
            if (BuildConfig.BUILD_TYPE == "huaweiRelease") {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("appmarket://details?id=$appPackageName")
                    )
                )
            } else {
                if (reviewInfo != null) {
                    val flow = manager.launchReviewFlow(this, reviewInfo!!)
                    flow.addOnFailureListener {
                        // error
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$appPackageName")
                            )
                        )
                    }
                    flow.addOnCompleteListener {
                    }


                } else {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                }

            }

        } catch (anfe: ActivityNotFoundException) {
            // Reached when a direct start finds no app for the appmarket or market scheme. The
            // https store page then opens in a browser.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

}
