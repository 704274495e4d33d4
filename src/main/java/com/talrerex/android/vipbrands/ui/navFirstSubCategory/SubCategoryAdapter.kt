/*
 * Binds a category list to rows, with one extra "ALL" row in front, so row n shows category n-1.
 * Each row's click sends the holder's current adapter position to the listener, and the listener
 * maps that position back onto the list. A language value of "ar" selects Arabic labels.
 */
package com.talrerex.android.vipbrands.ui.navFirstSubCategory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Children
import com.talrerex.android.vipbrands.event.CustomItemClickListener

import java.util.ArrayList

class SubCategoryAdapter(
    private val categories: ArrayList<Children>?,
    private val language: String?,
    private val clickListener: CustomItemClickListener
) :
    RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflateItems = LayoutInflater.from(parent.context).inflate(R.layout.item_nav_sub_category, parent, false)
        val viewHolder = ViewHolder(inflateItems)

        // adapterPosition is read when the click happens, not when the holder is made, so a
        // recycled row reports the position it is showing now.
        inflateItems.setOnClickListener {
            clickListener.onItemClick(inflateItems, viewHolder.adapterPosition)
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        // With 3 categories this gives 4 rows: row 0 is "ALL", and rows 1 to 3 show indices 0 to
        // 2.
        return categories!!.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0) {
            // The label of the "ALL" row depends only on the language.
            if (language == "ar") holder.txtCategory?.text = "الكل"
            else holder.txtCategory?.text = "ALL"
        } else {
            // Arabic name when available, English name otherwise
            if (language == "ar" && categories!![position - 1].category?.name?.ar != null) {
                holder.txtCategory?.text = categories[position - 1].category?.name?.ar
            } else {
                // This branch also covers the "ar" case when the Arabic name is null.
                holder.txtCategory?.text = categories!![position - 1].category?.name?.en
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so binding only sets the text.
         */
        val txtCategory: TextView = itemView.findViewById(R.id.txtCategory)
    }
}
