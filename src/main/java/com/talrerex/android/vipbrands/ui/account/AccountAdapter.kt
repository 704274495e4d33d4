/*
 * Binds a list of account menu labels to rows, each with an icon and an optional detail line. Each
 * label is also the key that picks its icon: onBindViewHolder compares it with localized resource
 * strings. Only the shopping credit row shows detail text, which comes from updateDetailText and
 * is applied by rebinding every row. Row clicks report the holder's current position to the given
 * listener.
 */
package com.talrerex.android.vipbrands.ui.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.event.CustomItemClickListener

/**
 * drawableId is the icon for the country/language row only. The other rows use fixed drawables.
 */
class AccountAdapter(private val mContext: Context?, private val drawableId: Int, private val myAccountList: List<String>, private val clickListener: CustomItemClickListener) : RecyclerView.Adapter<AccountAdapter.ViewHolder>() {
    /**
     * Null until updateDetailText is called. It is read only when binding the shopping credit row.
     */
    var detailText: String? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_account, parent, false)
        val holder = ViewHolder(view)
        // adapterPosition is read at click time, not at creation, so a recycled holder reports its
        // current row. During layout changes it can be RecyclerView.NO_POSITION.
        view.setOnClickListener { clickListener.onItemClick(view, holder.adapterPosition) }
        return holder
    }

    override fun getItemCount() = myAccountList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txt?.text = myAccountList[position]
        // Hidden on every bind because holders are recycled. Only the shopping credit branch shows
        // it again.
        holder.txtDetail?.visibility = View.GONE
        // The first resource string equal to the label wins. A label matching none sets no image,
        // and so does every label when mContext is null, since the label is never equal to null.
        when (myAccountList[position]) {
            mContext?.resources?.getString(R.string.country_language) -> {
                holder.img?.setImageResource(drawableId)
            }
            mContext?.resources?.getString(R.string.shopping_credit) -> {
                holder.img?.setImageResource(R.drawable.account_credit_icon)
                holder.txtDetail?.visibility = View.VISIBLE
                holder.txtDetail?.text = detailText
            }
            mContext?.resources?.getString(R.string.my_orders) -> {
                holder.img?.setImageResource(R.drawable.archive_black_box)
            }
            mContext?.resources?.getString(R.string.my_address) -> {
                holder.img?.setImageResource(R.drawable.agenda)
            }
            mContext?.resources?.getString(R.string.whatsapp_us) -> {
                holder.img?.setImageResource(R.drawable.whatsapp)
            }
            mContext?.resources?.getString(R.string.share_with_friend) -> {
                holder.img?.setImageResource(R.drawable.navigation_action_2_x)
            }
            mContext?.resources?.getString(R.string.about_app) -> {
                holder.img?.setImageResource(R.drawable.round_info_button)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups run once per holder, when it is created, not on each bind.
         */
        val img = itemView.findViewById<ImageView>(R.id.img)
        val txt = itemView.findViewById<TextView>(R.id.txt)
        val txtDetail = itemView.findViewById<TextView>(R.id.txtDetail)
    }

    fun updateDetailText(detail: String) {
        detailText = detail
        // Rebinds every row, although only the shopping credit row displays detailText.
        notifyDataSetChanged()
    }
}
