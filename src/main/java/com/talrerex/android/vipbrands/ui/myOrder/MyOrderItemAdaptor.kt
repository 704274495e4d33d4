/*
 * Binds one order line per row from the list it is given. Nested product fields are read
 * null-safely, so a missing part only leaves that text empty.
 */
package com.talrerex.android.vipbrands.ui.myOrder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.myOrder.Item
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil

/**
 * The items of one order: brand, title and size in the app's language ("ar" or English), quantity
 * and line price. Card orders show the card price, other orders the item's selling price.
 */
class MyOrderItemAdaptor(
    private val context: Context,
    private val items: List<Item?>,
    private val lang: String?,
    private val currency: Set?,
    private val paymentType: String?
) : RecyclerView.Adapter<MyOrderItemAdaptor.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_order_product, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Any language other than "ar", null included, picks the English names.
        val ar = lang == "ar"
        holder.brand.text = item?.product?.brand?.name?.let { if (ar) it.ar else it.en }
        holder.title.text = item?.product?.title?.let { if (ar) it.ar else it.en }
        holder.size.text = item?.productOption?.size?.name?.let { if (ar) it.ar else it.en }
        // A missing quantity counts as 1, both here and in the price below.
        holder.qty.text = context.getString(R.string.quantity, item?.qty ?: 1)
        // Both "CC" and "cc" count as card payment and use the product's card price. Any other
        // type uses the item's own sellWithVat.
        val unit = if (paymentType == "CC" || paymentType == "cc") item?.product?.price?.sellWithVatAtCC else item?.price?.sellWithVat
        // The line total is the unit price times the quantity, taken before conversion. For
        // example, 50.0 times 3 gives 150.0 to convert, and a null unit price passes null.
        val price = BaseUtil.convertPrice(context, unit?.times(item?.qty ?: 1))
        // The converted price is cut to a whole number, so 99.75 shows as 99.
        holder.price.text = "${price?.toInt()} ${currency?.currency?.code}"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val brand: TextView = itemView.findViewById(R.id.txtBrand)
        val title: TextView = itemView.findViewById(R.id.txtTitle)
        val size: TextView = itemView.findViewById(R.id.txtSize)
        val qty: TextView = itemView.findViewById(R.id.txtQty)
        val price: TextView = itemView.findViewById(R.id.txtPrice)
    }
}
