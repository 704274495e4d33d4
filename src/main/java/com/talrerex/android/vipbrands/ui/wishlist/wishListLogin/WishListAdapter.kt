/*
 * Fills item_wish_list rows with wish list entries and forwards three actions to the listener:
 * open, add to bag and unlike. Each action reads the holder's position when tapped and skips
 * NO_POSITION. Add sends the product id and the entry id; unlike sends the entry id. remove edits
 * the same products list the caller passed in and notifies the RecyclerView, so later rows shift
 * down by one.
 */
package com.talrerex.android.vipbrands.ui.wishlist.wishListLogin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set
import com.talrerex.android.vipbrands.event.OnItemClickWishListListener
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.data.remote.model.country.Set as CountrySet

class WishListAdapter(
    private val context: Context?,
    private val products: ArrayList<Set>,
    private val language: String?,
    private val currency: CountrySet?,
    private val clickListener: OnItemClickWishListListener
) : RecyclerView.Adapter<WishListAdapter.ViewHolder>() {

    /**
     * The !! makes a layout without one of these ids fail when the holder is created, not later at
     * bind time.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val brand = itemView.findViewById<TextView>(R.id.txtWishBrand)!!
        val title = itemView.findViewById<TextView>(R.id.txtWishTitle)!!
        val price = itemView.findViewById<TextView>(R.id.txtWishPrice)!!
        val addToCart = itemView.findViewById<Button>(R.id.btnWishAddToCart)!!
        val unlike = itemView.findViewById<Button>(R.id.btnWishUnlike)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wish_list, parent, false)
        val holder = ViewHolder(view)
        // Positions are read at click time, so they follow rows removed before them.
        view.setOnClickListener { val position = holder.adapterPosition; if (position != RecyclerView.NO_POSITION) clickListener.onItemClick(it, position) }
        holder.addToCart.setOnClickListener {
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // The listener gets the position, the product's id and the wish list entry's id.
            // Either !! throws if that id is null.
            clickListener.onAddToCartClick(position, products[position].product?.id!!, products[position].id!!)
        }
        holder.unlike.setOnClickListener {
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // Nothing is removed here; the caller gets the entry id and position and decides when
            // to call remove.
            clickListener.onUnLikedItemClick(products[position].id!!, position)
        }
        return holder
    }

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = products[position].product
        // Only "ar" selects the Arabic texts.
        holder.brand.text = if (language == "ar") product?.brand?.name?.ar else product?.brand?.name?.en
        holder.title.text = if (language == "ar") product?.title?.ar else product?.title?.en
        // toInt drops the fraction of the converted price, so 99.5 shows as 99 followed by the
        // currency code.
        holder.price.text = "${BaseUtil.convertPrice(context, product?.price?.sellWithVatAtCC)?.toInt()} ${currency?.currency?.code}"
    }

    fun remove(position: Int) {
        // position must be in 0 until products.size, or removeAt throws. The list is the caller's
        // own ArrayList, so the caller sees the removal too.
        products.removeAt(position)
        // Notifying one removal keeps the other rows bound and animates the gap.
        notifyItemRemoved(position)
    }
}
