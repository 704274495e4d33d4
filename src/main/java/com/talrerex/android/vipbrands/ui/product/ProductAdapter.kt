/*
 * Feeds a RecyclerView of product cards, optionally led by one horizontal stories row when the
 * stories list is non-empty. getItemViewType returns a layout resource id, which
 * onCreateViewHolder inflates directly and uses to pick the holder type. onBindViewHolder then
 * either sets up the nested story list or hands the card to setData, shifting the position by one.
 * setData prices the card, marks wish-list state, loads the cover image and wires the like, cart
 * and countdown views. add and setWishList change the shared lists and redraw every row.
 */
package com.talrerex.android.vipbrands.ui.product

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.country.Set as CurrencySet
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.data.remote.model.productStory.Item
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set as WishList
import com.talrerex.android.vipbrands.event.ItemClick
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.event.StoryItemClick
import com.talrerex.android.vipbrands.ui.counter.ProductCounter
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.image.ImageCircularProgress
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL

import java.util.ArrayList

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * product, wishList and stories are held by reference, so add and setWishList mutate or replace
 * what every later bind reads; isLogin is recomputed from preferences on each wish-list tap.
 */
class ProductAdapter(
    private val context: Context?,
    private val product: ArrayList<Set>?,
    private var wishList: ArrayList<WishList>?,
    private val language: String?,
    private val currency: CurrencySet?,
    private var isLogin: Boolean,
    private val stories: ArrayList<Item>?,
    private val clickListener: ItemClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced with a new StoryAdapter each time row 0 is bound, so scroll state in the stories
     * row is not kept across rebinds.
     */
    private lateinit var storyAdapter: StoryAdapter
    /**
     * Overwritten by setData whenever a bound product matches a wish-list entry, so it holds the
     * id from the most recent such bind; story clicks pass it through.
     */
    var wishListId: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val viewHolder = when (viewType) {
            R.layout.item_product -> {
                val holder = ViewHolder(view)
                // When the stories row is shown it occupies position 0, so product positions shift by one
                view.setSafeOnClickListener {
                    if (stories == null || stories.size == 0) {
                        // wishListIdAt gets the same shifted index as the click, so the id always
                        // belongs to the tapped product; it falls back to null for an out-of-range
                        // position such as NO_POSITION (-1).
                        clickListener.onItemClick(view, holder.adapterPosition,wishListIdAt(holder.adapterPosition))
                    } else {
                        clickListener.onItemClick(view, holder.adapterPosition-1,wishListIdAt(holder.adapterPosition-1))
                    }
                }
                holder
            }
            else -> {
                StoryViewHolder(view)
            }
        }

        return viewHolder
    }

    /**
     * Uses the last matching entry, the same one the loop in setData leaves in wishListId when a
     * product appears twice.
     */
    private fun wishListIdAt(index: Int): Int? {
        val item = product?.getOrNull(index) ?: return null
        return wishList?.lastOrNull { it.product?.id == item.id }?.id
    }

    override fun getItemCount(): Int {
        return when {
            stories == null || stories.size == 0 -> {
                product?.size ?: 0
            }
            else -> {
                // With stories present the extra row is added, and product is assumed non-null
                // here, unlike the branch above.
                product!!.size + 1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rtl = language == "ar"
        when {
            stories == null || stories.size == 0 -> {
                setData(position, holder as ViewHolder)
            }
            else -> {
                when (position) {
                    0 -> {
                        // The rtl flag reverses the horizontal layout for "ar", so stories start
                        // from the right edge.
                        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, rtl)
                        (holder as StoryViewHolder).rvStories.layoutManager = manager
                        OverScrollDecoratorHelper.setUpOverScroll(
                            holder.rvStories,
                            OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL
                        )
                        storyAdapter = StoryAdapter(context, stories, object : StoryItemClick {
                            override fun onItemClick(v: View, position: Int) {
                                clickListener.storyClick(position,wishListId)
                            }
                        })

                        holder.rvStories.adapter = storyAdapter
                    }
                    else -> {
                        // Row 0 is the stories row, so row 3 binds product index 2.
                        setData(position - 1, holder as ViewHolder)
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setData(position: Int, holder: ViewHolder?) {
        if (currency != null) {
            // The shown price uses sellWithVatAtCC, while the discount below is computed from
            // sellWithVat against sellWithVatWithoutDiscount.
            val currentPrice = BaseUtil.convertPrice(context, product!![position].price?.sellWithVatAtCC)
            val salePrice = BaseUtil.convertPrice(context, product[position].price?.sellWithVat)
            val priceBeforeDiscount = BaseUtil.convertPrice(context, product[position].price?.sellWithVatWithoutDiscount)

            if (currentPrice != null && priceBeforeDiscount != null && salePrice != null) {
                // Integer truncation of the percentage: before 200 and sale 150 give 50/200*100 =
                // 25, shown as "25% OFF". Before 100 and sale 99.5 give 0.5, which truncates to 0
                // and hides both discount views.
                val discount = ((priceBeforeDiscount - salePrice) / priceBeforeDiscount * 100).toInt()
                if (discount == 0) {
                    holder?.discountPercent?.visibility = View.INVISIBLE
                } else {
                    holder?.discountPercent?.visibility = View.VISIBLE
                    holder?.discountPercent?.text = "$discount% OFF"
                }

                // The original price is truncated to a whole number and struck through across its
                // full length, currency code included.
                val prices = priceBeforeDiscount.toInt().toString() + " ${currency.currency?.code}"
                val builder = SpannableString(prices)
                builder.setSpan(StrikethroughSpan(), 0, prices.length, 0)
                if (discount == 0) {
                    holder?.discount?.visibility = View.INVISIBLE
                } else {
                    holder?.discount?.visibility = View.VISIBLE
                    holder?.discount?.text = builder
                }

                holder?.price?.text = currentPrice.toInt().toString() + " ${currency.currency?.code}"
            }

        }

        // The unliked background is set first in every branch so a recycled holder never keeps the
        // liked look of its previous product. Only a match in the loop switches it to
        // shape_2_copy.
        if (wishList == null){
            holder?.addWishList?.setBackgroundResource(R.drawable.shape_2_copy_2)
        }
        else {
            if (wishList!!.size == 0) {
                holder?.addWishList?.setBackgroundResource(R.drawable.shape_2_copy_2)
            } else {
                holder?.addWishList?.setBackgroundResource(R.drawable.shape_2_copy_2)
                for (i in wishList!!.indices){
                    if (product!![position].id == wishList!![i].product?.id) {
                        holder?.addWishList?.setBackgroundResource(R.drawable.shape_2_copy)
                        wishListId =  wishList!![i].id
                    }
                }
            }
        }

        var url = "https://vip-cdn.ams3.cdn.digitaloceanspaces.com/images/product/" + product!![position].cover?.image
        // The last three characters of the URL choose the path: a "gif" cover loads without the
        // circular progress placeholder. Both paths request the original size.
        val type: String? = url.substring(url.length - 3)
        if (type == "gif" && context != null && holder?.productImage != null) {
            Glide.with(context!!).load(url).override(SIZE_ORIGINAL)
                .into(holder.productImage!!).waitForLayout()
        } else {
            Glide.with(context!!).load(url)
                .placeholder(ImageCircularProgress().getImageCircularProgressDrawable(context))
                .override(SIZE_ORIGINAL)
                .into(holder?.productImage!!).waitForLayout()
        }

        // Name and title come from the ar fields only when language is exactly "ar"; every other
        // value, null included, uses en.
        if (language == "ar"){
            holder?.productName?.text = product[position].brand?.name?.ar
            holder?.productTitle?.text = product[position].title?.ar
        }
        else{
            holder?.productName?.text = product[position].brand?.name?.en
            holder?.productTitle?.text = product[position].title?.en
        }

        // The listener captures this bind's position and is replaced on each rebind. Login is
        // re-read from default preferences on every tap: it needs a non-null apiKey and a
        // customerId other than 0, otherwise LoginActivity is started.
        holder?.addWishList?.setOnClickListener {
            val pref = PreferenceManager.getDefaultSharedPreferences(context)
            val apiKey = pref?.getString("apiKey", null)
            val userId = pref?.getInt("customerId", 0)
            isLogin = (apiKey != null && userId != 0)
            if (isLogin) {
                // An empty or missing wish list means the product cannot already be liked, so the
                // tap likes it and passes an empty list when wishList is null.
                if (wishList == null || wishList!!.size == 0) {
                    setAnimation(holder)
                    holder?.addWishList?.setBackgroundResource(R.drawable.shape_2_copy)
                    clickListener.onLikedItemClick(product[position],wishList ?: ArrayList())
                } else {
                    // Acts as a toggle: every entry matching this product is reported as unliked,
                    // and only when none matched is the product liked. The icon changes at once,
                    // before the listener's outcome is known.
                    var isAdded = true
                    if (wishList != null) {
                        for (i in wishList!!.indices) {
                            if (product[position].id == wishList!![i].product?.id) {
                                holder?.addWishList?.setBackgroundResource(R.drawable.shape_2_copy_2)
                                clickListener.onUnLikedItemClick(wishList!![i].id!!, wishList!!)
                                isAdded = false
                            }
                        }
                        if (isAdded) {
                            setAnimation(holder)
                            holder?.addWishList?.setBackgroundResource(R.drawable.shape_2_copy)
                            clickListener.onLikedItemClick(product[position],wishList!!)
                        }
                    }
                }
            } else {
                val i = Intent(context, LoginActivity::class.java)
                context?.startActivity(i)
            }
        }

        if (language == "ar"){
            // Only "ar" changes the gravity; other languages keep whatever gravity the layout or a
            // previous bind left, since nothing resets it here.
            holder?.btnAddToCart?.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        }

        holder?.btnAddToCart?.setSafeOnClickListener {
            // Passes the unshifted product index, the same one setData received, not the adapter
            // position.
            clickListener.addToCartClick(position)
        }

        if (product[position].countdown != null) {
            holder?.counter?.initialize(
                product[position].countdown?.title,
                product[position].countdown?.expiredAt,
                product[position].countdown?.bgColor,
                product[position].countdown?.textColor
            )

            // The slide-in animation is attached only when the counter is not already visible, so
            // rebinding a row that already shows a countdown does not replay it.
            if (!(holder?.counter?.visibility == VISIBLE)) {
                holder?.counter?.animation =
                    AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
            }
            holder?.counter?.visibility = VISIBLE
        } else {
            // GONE, not INVISIBLE, so cards without a countdown reclaim its space.
            holder?.counter?.visibility = GONE
        }
    }

    private fun setAnimation(holder: ViewHolder?) {
        holder?.likeAnim?.visibility = VISIBLE
        // Listeners are cleared before each play so repeated likes on a recycled holder don't
        // stack end handlers. The single listener hides the view once the animation ends.
        holder?.likeAnim?.removeAllAnimatorListeners()
        holder?.likeAnim?.playAnimation()
        holder?.likeAnim?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                holder?.likeAnim?.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Returns layout ids rather than small constants because onCreateViewHolder inflates
            // the view type directly.
            0 == position && stories != null && stories.size != 0 -> R.layout.list_stories
            else -> R.layout.item_product
        }
    }

    fun add(set: ArrayList<Set>) {
        for (i in set.indices) {
            // contains relies on the model's equals, so items already present by that test are
            // skipped. The whole list is then redrawn instead of notifying only the inserted
            // range.
            if (!product!!.contains(set[i])) {
                product?.add(set[i])
            }
        }
        notifyDataSetChanged()
    }

    fun setWishList(set:ArrayList<WishList>?){
        // Replaces the list reference, and every visible card is rebound so wish-list icons and
        // wishListId reflect the new entries.
        wishList = set
        notifyDataSetChanged()
    }

    /**
     * Every view is nullable and each use is null-checked, so a layout lacking one of these ids
     * binds without it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productImage: ImageView? = itemView.findViewById(R.id.imgProduct)
        val productName: TextView? = itemView.findViewById(R.id.txtProductName)
        val productTitle: TextView? = itemView.findViewById(R.id.txtProductTitle)
        val discountPercent: TextView? = itemView.findViewById(R.id.txtDiscountPercent)
        val discount: TextView? = itemView.findViewById(R.id.txtDiscount)
        val price: TextView? = itemView.findViewById(R.id.txtPrice)
        val addWishList: ImageView? = itemView.findViewById(R.id.imgAddWishlist)
        val btnAddToCart: Button? = itemView.findViewById(R.id.btnAddToCart)
        val likeAnim: LottieAnimationView? = itemView.findViewById(R.id.likeAnim)
        val counter: ProductCounter? = itemView.findViewById(R.id.productCounter)
    }

    class StoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Non-null here, so the list_stories layout must contain rvStories or this holder's
         * construction fails.
         */
        val rvStories: RecyclerView = itemView.findViewById(R.id.rvStories)
    }
}
