/*
 * Fills item_shopping_bag_product rows with suggested products for the empty bag screen. Click
 * listeners are attached once per holder in onCreateViewHolder and forward the holder's current
 * adapter position to the listener. onBindViewHolder fills the image, texts and price from
 * products[position]. Language and currency are fixed vals, so showing another language or
 * currency needs a new adapter.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingEmpty

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.event.OnItemClickShoppingBagEmptyListener
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.image.ImageCircularProgress
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

/**
 * Suggested products: image, brand, title and converted price; a tap opens the product, the
 * button adds it to the bag.
 */
class ShoppingBagProductAdapter(private val mContext: Context, private val products: ArrayList<Set>,
                                private val language: String?,
                                private val currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?,
                                private val clickListener: OnItemClickShoppingBagEmptyListener) :
    RecyclerView.Adapter<ShoppingBagProductAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shopping_bag_product, parent, false)
        val holder = ViewHolder(view)
        // Both listeners pass adapterPosition unchecked, so the listener can receive NO_POSITION
        // (-1) while rows are being removed or reset.
        view.setOnClickListener { clickListener.onItemClick(view, holder.adapterPosition) }
        holder.addToCart.setOnClickListener { clickListener.onAddToCartClick(holder.adapterPosition) }
        return holder
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = products[position]
        // A circular progress drawable shows until the image loads. SIZE_ORIGINAL loads the image
        // at its own pixel size rather than the view's size.
        Glide.with(mContext).load("https://media.example/images/product/${product.cover?.image}")
            .placeholder(ImageCircularProgress().getImageCircularProgressDrawable(mContext))
            .override(Target.SIZE_ORIGINAL).into(holder.image)
        // Any language other than exactly "ar", null included, shows the English brand and title.
        if (language == "ar") {
            holder.brand.text = product.brand?.name?.ar
            holder.title.text = product.title?.ar
        } else {
            holder.brand.text = product.brand?.name?.en
            holder.title.text = product.title?.en
        }
        // toInt drops the fraction of the converted price, so 149.9 shows as 149 followed by the
        // currency code.
        holder.price.text = "${BaseUtil.convertPrice(mContext, product.price?.sellWithVatAtCC)?.toInt()} ${currency?.currency?.code}"
    }

    /**
     * The views are looked up once per holder, so binding only sets their content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.imgProduct)
        val brand: TextView = itemView.findViewById(R.id.txtProductBrand)
        val title: TextView = itemView.findViewById(R.id.txtProductName)
        val price: TextView = itemView.findViewById(R.id.txtProductPrice)
        val addToCart: Button = itemView.findViewById(R.id.btnAddToCart)
    }
}
