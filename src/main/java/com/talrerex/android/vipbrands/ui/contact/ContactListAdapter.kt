/*
 * Binds ContactModel items to rows of the item_survey_option layout, showing each name and a radio
 * button that mirrors isCheck. Clicks on the row or on the radio button go to the
 * CustomItemClickListener, which toggles the model. notifyDataSetChanged then redraws every row so
 * the buttons match the new flags.
 */
package com.talrerex.android.vipbrands.ui.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.account.ContactModel
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.event.setSafeOnClickListener

class ContactListAdapter(
    private var contacts: List<ContactModel>?,
    private val clickListener: CustomItemClickListener
) :
    RecyclerView.Adapter<ContactListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_survey_option, parent, false)
        val vh = ViewHolder(view)
        view.setOnClickListener {
            // adapterPosition is read at click time because the holder is created once and later
            // rebound to different rows.
            clickListener.onItemClick(view, vh.adapterPosition)
            notifyDataSetChanged()
        }
        return vh
    }

    override fun getItemCount(): Int {
        // Requires a non-null list; the activity only creates this adapter after checking that the
        // list is non-null and non-empty.
        return contacts!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.option?.text = contacts!![position].name ?: ""
        holder.rb?.isChecked = contacts!![position].isCheck
        holder.rb?.setSafeOnClickListener {
            clickListener.onItemClick(it, position)
            notifyDataSetChanged()
        }

        // the last row has no bottom divider
        if(position == contacts!!.size - 1){
            holder.line?.visibility = View.GONE
        }else{
            // Rows are recycled, so a view that was the last row earlier must have its divider
            // shown again.
            holder.line?.visibility = View.VISIBLE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val option: TextView? = itemView.findViewById(R.id.txtOption)
        val rb: RadioButton? = itemView.findViewById(R.id.rb)
        val line: LinearLayout? = itemView.findViewById(R.id.bottomLine)
    }

}
