/*
 * Shows each checkout item as a review-order row. It loads the cover image into the row with Glide
 * and fills in the brand, title, an optional size row and the quantity. It also shows the current
 * price and a struck-through price from before the discount, each multiplied by the quantity. Both
 * `context` and the `product` list must be non-null, because the count and bind steps use `!!` on
 * them.
 */
package com.talrerex.android.vipbrands.ui.orderSummary

import android.content.Context
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.checkout.Item
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.image.ImageCircularProgress
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

class AllReviewOrderAdapter(private val context: Context?,
                            private val product:List<Item>?,
                            private val currency: Set?):RecyclerView.Adapter<AllReviewOrderAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_review_order,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Throws if `product` is null, and an empty list shows no rows.
        return product!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The image name is placed into the URL path unchanged.
        val picture = product!![position].product?.cover?.image
        val url = "https://media-cdn.example/images/product/$picture"
        // `Target.SIZE_ORIGINAL` asks Glide for the source size instead of the view's size.
        Glide
            .with(context!!)
            .load(url)
            .placeholder(ImageCircularProgress().getImageCircularProgressDrawable(context))
            .override(Target.SIZE_ORIGINAL)
            .into(holder.image)
            .waitForLayout()
        holder.brand?.text = product[position].product?.brand?.name?.en
        holder.name?.text = product[position].product?.title?.en
        // The `else` branch sets `VISIBLE` again because recycled holders may still be hidden from
        // an earlier row that had no size.
        if (product[position].productOption?.size?.name?.en == null) holder.sizeLyt?.visibility = View.GONE else {
            holder.sizeLyt?.visibility = View.VISIBLE
            holder.size?.text = product[position].productOption?.size?.name?.en
        }
        // A missing quantity shows as 1, the same default the price total uses below.
        holder.qty?.text = (product[position].qty ?: 1).toString()
        // Price texts are only written when both prices exist; otherwise the views are
        // cleared.
        if (product[position].product?.price?.sellWithVatWithoutDiscount != null && product[position].product?.price?.sellWithVatAtCC !=null) {
            var buyingPrice: Double? = 0.0
            var discountPrice: Double? = 0.0
            val pro = product[position].qty ?: 1
            if (product[position].product?.price?.sellWithVatAtCC != null && product[position].product?.price?.sellWithVatWithoutDiscount != null) {
                // The unit price times the quantity goes through `convertPrice`. For example,
                // 120.0 with quantity 2 passes 240.0.
                buyingPrice = BaseUtil.convertPrice(context, product[position].product?.price?.sellWithVatAtCC!! * (pro))
                discountPrice = BaseUtil.convertPrice(context, product[position].product?.price?.sellWithVatWithoutDiscount!! * (pro))
            }
            // `toInt` cuts off the fraction, so 199.9 shows as 199.
            holder.price?.text = "${buyingPrice?.toInt()} ${currency?.currency?.code}"
            val str = "${discountPrice?.toInt()} ${currency?.currency?.code}"
            val spanStr2 = SpannableString(str)
            // The span covers the whole text, including the currency code.
            spanStr2.setSpan(StrikethroughSpan(), 0, str.length, 0)
            holder.discount?.text = spanStr2


        } else {
            // Both views are cleared so a recycled holder does not keep the previous row's prices.
            holder.price?.text = ""
            holder.discount?.text = ""
        }
    }


    /**
     * Looks up every child view once per inflated row. `!!` throws while the row is built if the
     * layout lacks any of these ids.
     */
    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.imgShoppingProductImage)!!
        val name = itemView.findViewById<TextView>(R.id.txtShoppingProductSubTitle)!!
        val brand = itemView.findViewById<TextView>(R.id.txtWishProductTitle)!!
        val size = itemView.findViewById<TextView>(R.id.txtShoppingProductSize)!!
        val sizeLyt = itemView.findViewById<LinearLayout>(R.id.lytSize)!!
        val qty = itemView.findViewById<TextView>(R.id.txtShoppingProductQuantity)!!
        val price = itemView.findViewById<TextView>(R.id.txtShoppingProductPrice)!!
        val discount = itemView.findViewById<TextView>(R.id.txtShoppingProductDiscountPrice)!!
    }
}
