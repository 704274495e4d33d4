/*
 * Shows size labels as selectable rows and reports taps to a listener. An accepted tap records the
 * row's position in selectedPosition, gives that row the selected border and passes the view and
 * position to clickListener. onBindViewHolder then gives the border only to the row at
 * selectedPosition. Setting isClickable or calling clickable(false) makes taps do nothing and
 * keeps the current selection.
 */
package com.talrerex.android.vipbrands.ui.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.event.CustomItemClickListener

class SizeAdapter(
    private val context: Context?,
    private val size: ArrayList<String?>?,
    private val clickListener: CustomItemClickListener
) : RecyclerView.Adapter<SizeAdapter.ViewHolder>() {

    var isClickable = true
    /**
     * NO_POSITION means no row has the border until the first accepted tap.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_size, parent, false)
        val holder = ViewHolder(view)
        view.setOnClickListener {
            if (isClickable) {
                // The position is read at tap time, not at bind time, so it accounts for rows that
                // moved after binding.
                selectedPosition = holder.adapterPosition
                view.background = context?.resources?.getDrawable(R.drawable.size_border_selected)
                clickListener.onItemClick(view, holder.adapterPosition)
                // Rebinding after the report keeps adapterPosition valid above; afterwards only the
                // tapped size keeps the border, also on recycled rows.
                notifyDataSetChanged()
            }
        }
        return holder
    }

    /**
     * Throws if the adapter was built with a null size list.
     */
    override fun getItemCount(): Int = size!!.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txtSize?.text = size!![position]
        // Rows other than the selected one get a null background, so a recycled view that once had
        // the border loses it. For example, after row 2 is tapped, a view reused for row 5 is
        // cleared.
        holder.itemView.background = if (position == selectedPosition) context?.resources?.getDrawable(R.drawable.size_border_selected) else null
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtSize: TextView? = itemView.findViewById(R.id.txtSize)
    }

    /**
     * Has the same effect as setting isClickable directly.
     */
    fun clickable(clickable: Boolean) {
        isClickable = clickable
    }
}
