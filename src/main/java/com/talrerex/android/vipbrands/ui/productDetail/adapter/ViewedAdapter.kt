/*
 * Shows a list of product sets as cards with a cover image, a title in the chosen language and,
 * when a currency is given, a converted price next to a struck-through list price. Row clicks are
 * wired once per holder when it is created and forwarded to clickListener with the holder's
 * current adapter position. Because that position is read at click time, the callback still gets
 * the right item after rows are recycled. Binding loads the image with Glide and fills the text
 * from the item at that position.
 */
package com.talrerex.android.vipbrands.ui.productDetail.adapter

import android.content.Context
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.image.ImageCircularProgress
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.talrerex.android.vipbrands.data.remote.model.country.Set as CountrySet

class ViewedAdapter(
    private val context: Context?,
    private val viewed: ArrayList<Set>,
    private val currency: CountrySet?,
    private val language: String?,
    private val clickListener: CustomItemClickListener
) : RecyclerView.Adapter<ViewedAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val imgProduct: ImageView = itemView.findViewById(R.id.imgProduct)
        val productTitle = itemView.findViewById<TextView>(R.id.txtProductName)!!
        val productPrice = itemView.findViewById<TextView>(R.id.txtProductPrice)!!
        val productDiscount = itemView.findViewById<TextView>(R.id.txtProductDiscount)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_viewed, parent, false)
        val holder = ViewHolder(view)
        view.setOnClickListener { v ->
            val position: Int = holder.adapterPosition
            clickListener?.onItemClick(view, position)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return viewed.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cover's image name is appended to a fixed CDN path to form the address that Glide
        // loads.
        val imageURL =
            "https://cdn.storefront.example/images/product/" + viewed[position].cover?.image
        // The image is loaded at its original size, with a circular progress drawable shown as the
        // placeholder until it arrives.
        Glide.with(context!!).load(imageURL)
            .placeholder(ImageCircularProgress().getImageCircularProgressDrawable(this.context))
            .override(Target.SIZE_ORIGINAL).into(holder.imgProduct).waitForLayout()

        // Any language other than "ar", including null, falls back to the en title.
        if (language == "ar") {
            holder.productTitle?.text = viewed[position].title?.ar
        } else {
            holder.productTitle?.text = viewed[position].title?.en
        }
        // Prices are set only when a currency is given. Otherwise both price views are left
        // untouched by this method.
        if (currency != null) {
            // Both the discounted and the undiscounted price go through BaseUtil.convertPrice with
            // the context. The toInt() calls below truncate any fraction, so 149.9 shows as 149.
            val price =
                context?.let { BaseUtil.convertPrice(it, viewed[position].price?.sellWithVatAtCC) }
            val listPrice =
                context?.let {
                    BaseUtil.convertPrice(
                        it,
                        viewed[position].price?.sellWithVatWithoutDiscount
                    )
                }

            // The undiscounted price is shown struck through
            val discount = "${listPrice?.toInt()} ${currency.currency?.code}"
            val discountText = SpannableString(discount)
            // The span covers the whole string, the currency code included, so the entire label is
            // struck through.
            discountText.setSpan(StrikethroughSpan(), 0, discount.length, 0)

            holder.productDiscount?.text = discountText
            // The current price uses the same format as the struck-through label: the whole-number
            // amount, a space, then the currency code.
            holder.productPrice?.text =
                "${price?.toInt()} ${currency.currency?.code}"
        }
    }


}
