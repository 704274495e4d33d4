/*
 * Binds a list of review records to rows inflated from item_review, showing each reviewer's name,
 * message and star rating. RecyclerView calls onCreateViewHolder to inflate a row and look up its
 * three views once. It then calls onBindViewHolder for each position to fill those cached views,
 * so the lookups are not repeated on every bind.
 */
package com.talrerex.android.vipbrands.ui.productDetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.writeReview.Reviews

class ReviewAdapter(private val review: ArrayList<Reviews>) :
    RecyclerView.Adapter<ReviewAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a layout that lacks any of these ids fail when the holder is built, rather
         * than later when it is bound.
         */
        val txtName = itemView.findViewById<TextView>(R.id.txtName)!!
        val txtMessage = itemView.findViewById<TextView>(R.id.txtMessage)!!
        val rate = itemView.findViewById<RatingBar>(R.id.ratingBar)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_review, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return review.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txtName?.text = review[position].fullName
        holder.txtMessage?.text = review[position].message
        // The review's rate must be non-null. Its value is converted to a float for the rating
        // bar, so a rate of 4 shows as 4.0 stars.
        holder.rate?.rating = review[position].rate!!.toFloat()
    }
}
