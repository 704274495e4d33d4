/*
 * All work is set up in onCreate, and each press of Send builds and posts a new review request.
 * The rating, the message and the stored credentials are read at the moment of the press, so text
 * edited after a failed attempt is what the retry sends. Replies arrive on the main thread and
 * either close the screen or open the local warning dialog.
 */
package com.talrerex.android.vipbrands.ui.writeReview

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Posts the signed-in customer's rating and text for the product given in the "productId" extra.
 * The server's answer is shown: its thanks on success, after which the screen closes, or its
 * message in a dialog.
 */
class WriteReviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_review)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.close)
            setNavigationOnClickListener { finish() }
        }
        // A missing extra gives 0, which is still sent as the product id.
        val productId = intent.getIntExtra("productId", 0)
        findViewById<Button>(R.id.btnSend).setSafeOnClickListener {
            // A missing stored customerId is sent as 0, and a missing apiKey as null.
            val preferences = PreferenceManager.getDefaultSharedPreferences(this)
            // The rating is cut to a whole number, so 3.5 stars is sent as 3. The message is
            // trimmed, so a message of only spaces is sent empty.
            val review = hashMapOf<String, Any>(
                "rate" to findViewById<RatingBar>(R.id.ratingBar).rating.toInt(),
                "message" to findViewById<EditText>(R.id.edtMessage).text.toString().trim()
            )
            NetworkModule().postReview("YOUR_API_TOKEN", preferences.getString("apiKey", null), preferences.getInt("customerId", 0), productId, review)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { Log.d("TAG", "postReview: $it") }
                .doOnError { Log.d("TAG", "postReview: $it") }
                .subscribe({
                    if (it.code == "200.0000") {
                        Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                        // The activity closes right after the toast; a toast is not tied to the
                        // activity's window, so it stays on screen.
                        finish()
                    } else openWarningDialog(it.message.toString())
                }, {
                    openWarningDialog(it.message.toString())
                })
        }
    }

    private fun openWarningDialog(message: String) {
        val warningDialog = Dialog(this)
        // The dialog layout is inflated with no parent view and then becomes the dialog's whole
        // content.
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        view.findViewById<TextView>(R.id.txtMessage).text = message
        warningDialog.setContentView(view)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            warningDialog.dismiss()
        }
        // A reply can arrive after the close icon has already finished the activity; in that case
        // no dialog is shown.
        if (!isFinishing) warningDialog.show()
    }
}
