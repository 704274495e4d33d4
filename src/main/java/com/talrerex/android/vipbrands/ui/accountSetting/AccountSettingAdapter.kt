/*
 * Inflates one row per string and hands clicks to the CustomItemClickListener as the row's clicked
 * view plus its position. The listener maps positions to settings.
 */
package com.talrerex.android.vipbrands.ui.accountSetting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.event.CustomItemClickListener

/**
 * One text row per setting, in the account tab's row layout; a tap reports the row's position.
 */
class AccountSettingAdapter(private val items: List<String>, private val clickListener: CustomItemClickListener) :
    RecyclerView.Adapter<AccountSettingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_account, parent, false)
        val holder = ViewHolder(view)
        // The listener is set once per holder, and the position is read at click time from
        // adapterPosition rather than captured when binding. It therefore follows list changes,
        // but it can be NO_POSITION (-1) while a layout is pending.
        view.setOnClickListener { clickListener.onItemClick(view, holder.adapterPosition) }
        return holder
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the text is bound; the click handling comes from onCreateViewHolder.
        holder.txt.text = items[position]
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt: TextView = itemView.findViewById(R.id.txt)
    }
}
