/*
 * Shows suggestion strings in the platform's single-text row layout and reports each tap to the
 * listener passed in.
 */
package com.talrerex.android.vipbrands.ui.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.event.CustomItemClickListener

/**
 * One text row per suggestion; a tap reports the row's position.
 */
class SearchSuggestionAdapter(
    private val context: Context?,
    private val suggestions: List<String>,
    private val clickListener: CustomItemClickListener
) : RecyclerView.Adapter<SearchSuggestionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        val holder = ViewHolder(view)
        // The listener is set once per holder and reads adapterPosition at tap time, so a recycled
        // row reports the position it shows now. During a layout change that position can be
        // NO_POSITION (-1), and it is passed on unchecked.
        view.setOnClickListener {
            clickListener.onItemClick(view, holder.adapterPosition)
        }
        return holder
    }

    override fun getItemCount(): Int = suggestions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position lies in 0 until suggestions.size, as getItemCount reports.
        holder.text.text = suggestions[position]
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(android.R.id.text1)
    }
}
