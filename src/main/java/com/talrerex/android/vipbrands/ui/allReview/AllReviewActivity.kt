/*
 * Shows every review of one product passed in through the launching Intent. onCreate gives the
 * toolbar a close button, then initView reads the extras, fills in the average rating, the count
 * and the star bar, and hands the review list to AllReviewAdapter in a vertical RecyclerView. The
 * write-review button opens WriteReviewActivity with the same product id.
 */
package com.talrerex.android.vipbrands.ui.allReview

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.writeReview.Reviews
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.writeReview.WriteReviewActivity

class AllReviewActivity: BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_reviews)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.close)
            // The navigation icon finishes this screen.
            setNavigationOnClickListener { finish() }
        }
        initView()
    }

    fun initView() {
        val reviewList = intent.extras?.getParcelableArrayList<Reviews>("allReviews")
        val productRate = intent.extras?.getDouble("productRateAvg")
        val productRateCount = intent.extras?.getInt("productRateCount")
        // If extras exist but hold no "check" key, this is false and the button is hidden below.
        // It is null only when extras are missing entirely, which leaves the button visible.
        val checkReviewed = intent.extras?.getBoolean("check", false)
        val productId = intent.extras?.getInt("productId")

        findViewById<Button>(R.id.btnWriteReview)?.setSafeOnClickListener {
            val `in` = Intent(this, WriteReviewActivity::class.java)
            `in`.putExtra("productId", productId)

            startActivity(`in`)
        }

        if (checkReviewed == false) {
            findViewById<Button>(R.id.btnWriteReview).visibility = View.GONE
        }

        // Bundle.getDouble yields 0.0 for a missing key, so null here comes only from absent
        // extras. For example, 4.5 shows as "4.5" and sets the bar to 4.5.
        val rate = productRate ?: 0.0

        findViewById<TextView>(R.id.txtRating).text = getString(R.string.rating_text, rate.toString())
        findViewById<TextView>(R.id.txtRatingCount).text = getString(R.string.rating_count_text, productRateCount?.toString())
        findViewById<RatingBar>(R.id.ratingBar).rating = rate.toFloat()


        findViewById<RecyclerView>(R.id.rvAllReviews).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The caller must put an "allReviews" list in the extras, otherwise this throws before any
        // adapter is set.
        val review = reviewList!!
        val adapter = AllReviewAdapter(review)
        findViewById<RecyclerView>(R.id.rvAllReviews).adapter = adapter
    }
}
