/*
 * Shows the text of each recent-search entry in a row and reports row taps to the given listener
 * by adapter position.
 */
package com.talrerex.android.vipbrands.ui.searchRecent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.RecentSearchTable
import com.talrerex.android.vipbrands.event.CustomItemClickListener

class RecentSearchAdapter(
    private val context: Context?,
    private var recents: List<RecentSearchTable?>,
    private val clickListener: CustomItemClickListener
) : RecyclerView.Adapter<RecentSearchAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_search_recent,parent,false)
        val holder=ViewHolder(view)
        // The listener is set once per holder, and the position is read at click time rather than
        // bind time, so a recycled holder reports the row it currently shows.
        view.setOnClickListener {
            clickListener.onItemClick(view, holder.adapterPosition)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return recents.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry or null text leaves the row with no text.
        holder.text?.text=recents[position]?.colRecentSearch
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is built, so binding does not search the view tree again.
         */
        var text:TextView?=null
        init {
            text=itemView.findViewById(R.id.txtRecent)
        }
    }
}
