/*
 * Binds each order to a row and forwards taps to the OrderClickListener. Each tap uses the
 * holder's current adapter position, not the position it was bound at. Listeners are set once per
 * holder in onCreateViewHolder, so rebinding does not stack them.
 */
package com.talrerex.android.vipbrands.ui.myOrder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.country.Set as CountrySet
import com.talrerex.android.vipbrands.data.remote.model.myOrder.Set
import com.talrerex.android.vipbrands.event.OrderClickListener
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil

/**
 * One row per order: code, date and grand total in the shown currency. Tracking is offered once the
 * order is shipped ("s") or delivered ("d"), as on the detail screen.
 */
class MyOrderAdapter(private val orders: List<Set>, private val currency: CountrySet?, private val listener: OrderClickListener) :
    RecyclerView.Adapter<MyOrderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_order, parent, false))
        holder.itemView.setOnClickListener { listener.onViewOrderDetailClick(holder.adapterPosition) }
        holder.track.setOnClickListener { listener.onTrackShipmentClick(holder.adapterPosition) }
        return holder
    }

    override fun getItemCount() = orders.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = orders[position]
        holder.code.text = order.code
        holder.date.text = order.dateCreated
        // The converted grand total is cut to a whole number, so 149.9 shows as 149 followed by
        // the currency code. A null price or currency prints "null".
        holder.total.text = "${BaseUtil.convertPrice(holder.itemView.context, order.grandTotal)?.toInt()} ${currency?.currency?.code}"
        val status = order.status?.mobileCode
        // Any other status code, or none at all, hides the track link.
        holder.track.visibility = if (status == "s" || status == "d") View.VISIBLE else View.GONE
    }

    /**
     * Looks up the four row views once per holder, not on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val code: TextView = itemView.findViewById(R.id.txtOrderNo)
        val date: TextView = itemView.findViewById(R.id.txtOrderDate)
        val total: TextView = itemView.findViewById(R.id.txtOrderTotal)
        val track: TextView = itemView.findViewById(R.id.txtTrackShipment)
    }
}
