/*
 * Binds a list of Reviews to item_all_review rows, one row per entry, showing each reviewer's
 * name, message and star rating. ViewHolder looks up the three views once per inflated row, so
 * binding only assigns values.
 */
package com.talrerex.android.vipbrands.ui.allReview

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.writeReview.Reviews

/**
 * The list is kept by reference, so getItemCount reflects its size at each call.
 */
class AllReviewAdapter (private val review : ArrayList<Reviews>): RecyclerView.Adapter<AllReviewAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_all_review, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return review.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txtName.text = review[position].fullName
        val date = " - " + review[position].dateCreated
        holder.txtMessage.text = review[position].message
        // Each review must carry a non-null rate, otherwise binding this row throws.
        holder.rate.rating = review[position].rate!!.toFloat()
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val txtName = itemView.findViewById<TextView>(R.id.txtName)!!
        val txtMessage = itemView.findViewById<TextView>(R.id.txtMessage)!!
        val rate = itemView.findViewById<RatingBar>(R.id.ratingBar)!!
    }
}
