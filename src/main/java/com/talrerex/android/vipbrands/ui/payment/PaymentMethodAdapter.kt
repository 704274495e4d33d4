/*
 * Shows a list of PaymentMethod entries as RecyclerView rows, each with a type, a detail, icons
 * and a radio button. Row taps and radio taps are passed to OnItemClickPaymentListener, and then
 * every row is redrawn with notifyDataSetChanged. Redrawing lets each radio button show the
 * isSelected value the listener has left in the list. The adapter only reads that list and keeps
 * no selection of its own.
 */
package com.talrerex.android.vipbrands.ui.payment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.event.OnItemClickPaymentListener

class PaymentMethodAdapter(
    private var paymentMethod: List<PaymentMethod>,
    private var clickListener: OnItemClickPaymentListener
) : RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_payment_method, parent, false)
        val viewHolder = ViewHolder(view)

        // The position is read when the tap happens rather than captured at bind time, so it stays
        // correct after the holder is bound to another row.
        view.setOnClickListener {
            clickListener.onItemClick(view, viewHolder.adapterPosition)
            notifyDataSetChanged()
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        return paymentMethod.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txtTypeOfPayment.text = paymentMethod[position].typeOfPayment
        holder.txtDetail.text = paymentMethod[position].paymentDetail


        // Card icons appear only when both flags are true; a null flag throws here because of !!.
        if (paymentMethod[position].imageFirst!! && paymentMethod[position].imageSecond!!) {
            holder.imgFirst.visibility = View.VISIBLE
            holder.imgFirst.setBackgroundResource(R.drawable.visa_light)
            holder.imgSecond.setBackgroundResource(R.drawable.master_card_light)
        } else {
            // INVISIBLE hides the first icon but keeps its space, so the wallet icon stays in the
            // same place.
            holder.imgFirst.visibility = View.INVISIBLE
            holder.imgSecond.setBackgroundResource(R.drawable.wallet)
        }
        // The checked state comes only from isSelected, and a null value throws.
        holder.rb.isChecked = paymentMethod[position].isSelected!!
        // Each bind replaces the previous listener, so the listener reports the position this
        // holder was last bound to.
        holder.rb.setOnClickListener {
            clickListener.onSelectedItemClick(position)
            notifyDataSetChanged()
        }
    }

    // Holds the views of one payment method item
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTypeOfPayment: TextView = itemView.findViewById(R.id.txtTypeOfPayment)
        val txtDetail: TextView = itemView.findViewById(R.id.txtDetail)
        val imgFirst: ImageView = itemView.findViewById(R.id.imgFirst)
        val imgSecond: ImageView = itemView.findViewById(R.id.imgSecond)
        val rb: RadioButton = itemView.findViewById(R.id.rb)
    }


}
