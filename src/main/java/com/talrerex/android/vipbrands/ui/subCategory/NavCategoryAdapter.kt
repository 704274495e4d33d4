/*
 * Binds a nullable list of category tree entries to drawer rows, showing each entry's name in
 * Arabic or English, and forwards row taps to the supplied listener with the tapped position.
 */
package com.talrerex.android.vipbrands.ui.subCategory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Set
import com.talrerex.android.vipbrands.event.CustomItemClickListener

class NavCategoryAdapter(
    private val navList: ArrayList<Set>?,
    private val language: String?,
    private val clickListener: CustomItemClickListener
) : RecyclerView.Adapter<NavCategoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_nav_drawer_category, parent, false)
        val holder = ViewHolder(view)
        // The position is read from the holder at tap time, not captured here, so it follows the
        // row when it is rebound to another entry.
        view.setOnClickListener {
            clickListener.onItemClick(view, holder.adapterPosition)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // A null list shows no rows, so onBindViewHolder is never reached with it.
        return navList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Arabic name when available, otherwise the English one
        if (language == "ar" && navList!![position].category?.name?.ar != null) {
            holder.txtCategory?.text = navList!![position].category?.name?.ar
        } else {
            holder.txtCategory?.text = navList!![position].category?.name?.en
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCategory: TextView? = itemView.findViewById<TextView>(R.id.txtCategory)!!
    }
}
