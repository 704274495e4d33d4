/*
 * Binds saved payment cards to item_my_card rows, one row per entry of the list it was built with.
 * The adapter keeps that list by reference, so a caller that removes an entry and then calls
 * notifyItemRemoved keeps rows and data in step. Deleting is left to the OnCardDeleteListener: a
 * tap on a row's delete view only reports that row's position.
 */
package com.talrerex.android.vipbrands.ui.myCard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.card.Set
import com.talrerex.android.vipbrands.event.OnCardDeleteListener

class AllCardAdapter(private val context: Context?, private var cardList: ArrayList<Set>, private var clickListener: OnCardDeleteListener) : RecyclerView.Adapter<AllCardAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable lookups let binding skip any of these views that the layout does not contain.
         */
        val name: TextView? = itemView.findViewById(R.id.txtCardName)
        val date: TextView? = itemView.findViewById(R.id.txtExpireDate)
        val number: TextView? = itemView.findViewById(R.id.txtCardNum)
        val delete: TextView? = itemView.findViewById(R.id.txtDelete)
        val cardNum: TextView? = itemView.findViewById(R.id.cardNum)
        val expDate: TextView? = itemView.findViewById(R.id.expDate)
    }

    override fun getItemCount() = cardList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val date = StringBuilder()
        val number = StringBuilder()

        holder.name?.let { it.text = cardList[position].cardName }

        holder.date?.let {
            date.append(cardList[position].expireMonth)
            date.append("/")
            date.append(cardList[position].expireYear.toString())
            it.text = date
        }

        // Splits the number into four groups of four, so "1234567812345678" becomes "1234 - 5678 -
        // 1234 - 5678". The number must be non-null with at least 16 characters, and characters
        // after the sixteenth are not shown.
        holder.number?.let { it.text = number.append(cardList[position].cardNumber!!.substring(0, 4)).append(" - ").append(cardList[position].cardNumber!!.substring(4, 8)).append(" - ")
                .append(cardList[position].cardNumber!!.substring(8, 12)).append(" - ").append(cardList[position].cardNumber!!.substring(12, 16)).toString() }

        // The position is read at click time rather than captured at bind time, so rows that
        // shifted after a removal still report their current index. Clicks that come while the
        // position is NO_POSITION are ignored.
        holder.delete?.let { it.setOnClickListener { val pos = holder.adapterPosition; if (pos != RecyclerView.NO_POSITION) clickListener.onDeleteCard(pos) } }

        val cardNumber = StringBuilder()
        val expirationDate = StringBuilder()

        holder.cardNum?.let { it.text = cardNumber.append(context?.resources?.getString(R.string.card_number)).append(":") }
        holder.expDate?.let { it.text = expirationDate.append(context?.resources?.getString(R.string.expiration_date)).append(":") }

    }
}
