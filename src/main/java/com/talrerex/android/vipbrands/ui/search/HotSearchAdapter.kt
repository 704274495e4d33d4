/*
 * Shows the hot searches as rows. A tap is reported through CustomItemClickListener with the
 * tapped view and its current adapter position.
 */
package com.talrerex.android.vipbrands.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.search.HotSearchSet
import com.talrerex.android.vipbrands.event.CustomItemClickListener

/**
 * One chip per hot search, named in Arabic for "ar" and in English otherwise.
 */
class HotSearchAdapter(
    private val language: String?,
    private val sets: ArrayList<HotSearchSet>,
    private val clickListener: CustomItemClickListener
) : RecyclerView.Adapter<HotSearchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hot_search, parent, false)
        val holder = ViewHolder(view)
        // Set once per holder rather than in onBindViewHolder, so recycled rows don't pile up
        // listeners and always report the position they hold at tap time.
        view.setOnClickListener {
            clickListener.onItemClick(view, holder.adapterPosition)
        }
        return holder
    }

    override fun getItemCount(): Int = sets.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null or non-"ar" language uses the English name; a missing name leaves the chip empty.
        holder.txtHotSearch.text = if (language == "ar") sets[position].name?.ar else sets[position].name?.en
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtHotSearch: TextView = itemView.findViewById(R.id.txtHotSearch)
    }
}
