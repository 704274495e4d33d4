/*
 * A RecyclerView adapter over a list of invitations. Each row shows an invitation's name and
 * number, and later pages are appended to the same list.
 */
package com.talrerex.android.vipbrands.ui.credit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.account.Invitation

/**
 * The invited contacts, a row each; add appends the next page.
 */
class ContactsAdapter(context: Context?, private val invitations: ArrayList<Invitation>) :
    RecyclerView.Adapter<ContactsAdapter.ViewHolder>() {

    /**
     * Rows are inflated from item_contact with attachToRoot false, as RecyclerView requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false))

    override fun getItemCount() = invitations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = invitations[position].name
        holder.number.text = invitations[position].number
    }

    /**
     * Appends to the list passed into the constructor, so the caller's list grows too.
     * notifyDataSetChanged then rebinds every row, not just the new range.
     */
    fun add(page: ArrayList<Invitation>) {
        invitations.addAll(page)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.txtName)
        val number: TextView = itemView.findViewById(R.id.txtNumber)
    }
}
