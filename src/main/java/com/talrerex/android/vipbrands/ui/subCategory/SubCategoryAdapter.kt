/*
 * Builds a mixed RecyclerView list of category banners, GIF banners, countdown counters and
 * product cards from one list of mobile-category entries. getItemViewType picks a layout resource
 * from each entry's type code and cover, onCreateViewHolder inflates that layout id and picks the
 * holder class, and onBindViewHolder fills the holder by the same type code. Product cards show
 * converted prices, localized brand and title, and a wishlist heart whose state comes from the
 * wishList list; setWishList swaps that list and rebinds every row. Clicks go out through
 * OnItemClickSubCategoryListener, and the shared wishListId field holds the wishlist entry id last
 * found for a product.
 */
package com.talrerex.android.vipbrands.ui.subCategory

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.event.OnItemClickSubCategoryListener
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.counter.Counter
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.image.ImageCircularProgress
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest

/**
 * isLogin is overwritten from shared preferences on each wishlist tap, so the constructor value
 * only holds until the first tap; wishList may be null, which the binding treats like an empty
 * list.
 */
class SubCategoryAdapter(
    private val context: Context?,
    private val language: String?,
    private val currency: Set?,
    private var isLogin: Boolean,
    private val set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set>,
    private var wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?,
    private val clickListener: OnItemClickSubCategoryListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Written both while binding a product row and when a row is clicked, so it holds whichever
     * wishlist entry id was looked up last, not one tied to a fixed row.
     */
    var wishListId: Int? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The view type is itself a layout resource id from getItemViewType, so it can be inflated
        // directly.
        val view =
            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder: RecyclerView.ViewHolder
        holder = when (viewType) {
            R.layout.item_counter -> {
                CounterViewHolder(view)
            }
            R.layout.item_sub_category -> {
                ViewHolder(view)
            }
            R.layout.item_sub_category_last -> {
                ViewHolder(view)
            }
            R.layout.item_product -> {
                ProductViewHolder(view)
            }
            R.layout.item_product_category -> {
                ProductViewHolder(view)
            }
            R.layout.item_gif -> {
                GifViewHolder(view)
            }
            else -> ViewHolder(view)
        }
        // holder.adapterPosition is read at click time, so the reported position follows later
        // moves. wishListId is looked up for the clicked row's product at click time.
        view.setSafeOnClickListener {
            val pos = holder.adapterPosition
            // When the holder is no longer bound, pos is NO_POSITION and the listener still gets
            // called, with a null wishListId.
            val productId = if (pos != RecyclerView.NO_POSITION) set[pos].product?.id else null
            // lastOrNull picks the same entry as the binding loop, which keeps the last match when
            // a product appears more than once.
            wishListId = if (productId == null) null else wishList?.lastOrNull { it.product?.id == productId }?.id
            clickListener.onItemClick(view, pos, wishListId)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return set.size
    }

    override fun getItemViewType(position: Int): Int {
        // Product rows directly after a c, v, d or r entry, or one product further on, get the
        // category-styled card. For types [c, v, p, p, p], positions 2 and 3 get
        // item_product_category and position 4 gets item_product. Positions 0 and 1 always get
        // item_product because the lookback needs two earlier entries.
        if (set[position].type == "p") {
            if (position > 1) {
                if ((set[position - 1].type == "c" || set[position - 1].type == "v" || set[position - 1].type == "d" || set[position - 1].type == "r")
                    || ((set[position - 1].type == "p") && (set[position - 2].type == "c" || set[position - 2].type == "v" || set[position - 2].type == "d" || set[position - 2].type == "r"))
                )
                    return R.layout.item_product_category
            }
            return R.layout.item_product
        } else if (set[position].type == "d") return R.layout.item_counter
        else {
            // A cover whose URL ends in "gif" gets the GIF layout, which binding later fills
            // through Fresco by the same suffix test; the check needs a non-null context so it
            // agrees with onBindViewHolder.
            val gif =
                "https://media.example/images/category/" + set[position].cover
            val subGif = gif.substring(gif.length - 3)
            if (subGif == "gif" && context != null) {
                return R.layout.item_gif
            } else if (position == set.size - 1) return R.layout.item_sub_category_last
        }
        return R.layout.item_sub_category
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Types c, v and r are banners, d is a countdown, and every other type is bound as a
        // product card.
        if (set[position].type != "c" && set[position].type != "v" && set[position].type != "r") {
            if (set[position].type == "d") {
                (holder as CounterViewHolder).counter.initialize(
                    set[position].countdown?.title,
                    set[position].countdown?.expiredAt,
                    set[position].countdown?.bgColor,
                    set[position].countdown?.textColor
                )
            } else {
                val viewHolder = (holder as ProductViewHolder)
                // Prices are filled only when a currency was supplied; otherwise the text views
                // keep whatever they showed before.
                if (currency != null) {
                    val priceWithDiscount = BaseUtil.convertPrice(
                        context,
                        set[position].product?.price?.sellWithVatAtCC
                    )
                    val priceWithoutDiscount = BaseUtil.convertPrice(
                        context,
                        set[position].product?.price?.sellWithVatWithoutDiscount
                    )
                    val price = BaseUtil.convertPrice(
                        context,
                        set[position].product?.price?.sellWithVat
                    )

                    if (priceWithDiscount != null && priceWithoutDiscount != null && price != null) {
                        // The percentage compares the undiscounted price with sellWithVat, not
                        // with the sellWithVatAtCC value shown as the main price, and toInt
                        // truncates any fraction.
                        val priceCalculation = (priceWithoutDiscount - price) / priceWithoutDiscount
                        val percentage = priceCalculation * 100
                        viewHolder.discountPercent?.text = "${percentage.toInt()}% OFF"
                    }
                    val value = "${priceWithoutDiscount?.toInt()} ${currency.currency?.code}"
                    val strikeDiscount = SpannableString(value)
                    // The strikethrough spans the whole string, currency code included.
                    strikeDiscount.setSpan(StrikethroughSpan(), 0, value.length, 0)
                    viewHolder.discount?.text = strikeDiscount

                    viewHolder.price?.text =
                        "${priceWithDiscount?.toInt()} ${currency.currency?.code}"
                }

                // The heart starts unmarked on every bind, because holders are reused, and turns
                // marked only when the loop finds this product in the wishlist.
                if (wishList == null) {
                    viewHolder.addWishList?.setBackgroundResource(R.drawable.shape_2_copy_2)
                } else if (wishList?.size == 0) {
                    viewHolder.addWishList?.setBackgroundResource(R.drawable.shape_2_copy_2)
                } else {
                    viewHolder.addWishList?.setBackgroundResource(R.drawable.shape_2_copy_2)
                    for (j in wishList!!.indices) {
                        if (set[position].product?.id == wishList!![j].product?.id) {
                            viewHolder.addWishList?.setBackgroundResource(R.drawable.shape_2_copy)
                            wishListId = wishList!![j].id
                        }
                    }
                }

                val profileImg =
                    "https://media.example/images/product/" + set[position].product?.cover?.image
                var subProfileImg = profileImg.substring(profileImg.length - 3)
                // GIF product images load without the progress placeholder; every other image gets
                // the circular progress drawable while loading.
                if (subProfileImg == "gif" && context != null && viewHolder.productImage != null) {
                    Glide.with(context)
                        .load(profileImg)
                        .override(Target.SIZE_ORIGINAL)
                        .into(viewHolder.productImage)
                        .waitForLayout()
                } else {
                    // This branch needs a non-null context and productImage, or the !! operators
                    // throw.
                    Glide.with(context!!)
                        .load(profileImg)
                        .placeholder(ImageCircularProgress().getImageCircularProgressDrawable(context))
                        .override(Target.SIZE_ORIGINAL)
                        .into(viewHolder.productImage!!)
                        .waitForLayout()
                }

                // Any language other than "ar" falls back to the English fields.
                if (language == "ar") {
                    viewHolder.productName?.text = set[position].product?.brand?.name?.ar
                    viewHolder.productTitle?.text = set[position].product?.title?.ar
                } else {
                    viewHolder.productName?.text = set[position].product?.brand?.name?.en
                    viewHolder.productTitle?.text = set[position].product?.title?.en
                }

                // The lambda captures the position from this bind, not the holder's current
                // adapter position.
                viewHolder.addWishList?.setSafeOnClickListener {
                    val prefs: SharedPreferences? =
                        PreferenceManager.getDefaultSharedPreferences(context)
                    val apiKeyStr = prefs?.getString("apiKey", null)
                    // A missing customerId reads as 0, and a stored 0 counts as logged out even
                    // when an apiKey exists.
                    val customerIdPref = prefs?.getInt("customerId", 0)

                    isLogin =
                        (apiKeyStr != null) && !(customerIdPref != null && customerIdPref == 0)
                    if (isLogin) {
                        // With no wishlist yet, a tap always adds: the animation plays, the heart
                        // is marked and onLikedItemClick gets the list, or a new empty list when
                        // it is null.
                        if (wishList?.size == 0 || wishList == null) {
                            setAnimation(viewHolder)
                            viewHolder.addWishList?.setBackgroundResource(R.drawable.shape_2_copy)
                            clickListener.onLikedItemClick(set[position].product!!, wishList ?: ArrayList())
                        } else {
                            var enableAdd = true
                            // Each wishlist entry for this product triggers onUnLikedItemClick, so
                            // a product listed twice sends two removals; only when no entry
                            // matched does the tap add it.
                            for (i in wishList!!.indices) {
                                if (set[position].product?.id == wishList!![i].product?.id) {
                                    enableAdd = false
                                    viewHolder.addWishList?.setBackgroundResource(R.drawable.shape_2_copy_2)
                                    clickListener.onUnLikedItemClick(wishList!![i].id!!, wishList!!)
                                }
                            }
                            if (enableAdd) {
                                setAnimation(viewHolder)
                                viewHolder.addWishList?.setBackgroundResource(R.drawable.shape_2_copy)
                                clickListener.onLikedItemClick(set[position].product!!, wishList!!)
                            }
                        }
                    } else {
                        // A tap while logged out opens LoginActivity instead of changing the
                        // wishlist, and does nothing when context is null.
                        val intent = Intent(context, LoginActivity::class.java)
                        context?.startActivity(intent)
                    }
                }

                viewHolder.btnAddToCart?.setSafeOnClickListener {
                    // The captured bind-time position is reported, which can differ from the row's
                    // current position after the list changes.
                    clickListener.addToCartClick(position)
                }
            }
        } else {
            val job =
                "https://media.example/images/category/" + set[position].cover
            // The suffix test matches the one in getItemViewType, so a GIF cover always lands in a
            // GifViewHolder here.
            val subMp4 = job.substring(job.length - 3)
            if (subMp4 == "gif" && context != null) {
                // Fresco plays the animated cover automatically once the controller is attached to
                // the drawee view.
                val controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequest.fromUri(job))
                    .setAutoPlayAnimations(true)
                    .build()
                (holder as GifViewHolder).gifSubCategory.controller = controller
            } else {
                Glide.with(context!!)
                    .load(job)
                    .placeholder(ImageCircularProgress().getImageCircularProgressDrawable(context))
                    .override(Target.SIZE_ORIGINAL)
                    .into((holder as ViewHolder).imgSubCategory)
                    .waitForLayout()
            }
        }
    }

    private fun setAnimation(holder: ProductViewHolder?) {
        holder?.likeAnim?.visibility = View.VISIBLE
        holder?.likeAnim?.playAnimation()
        // Old listeners are removed before adding a new one so repeated taps on a reused holder do
        // not stack callbacks.
        holder?.likeAnim?.removeAllAnimatorListeners()
        holder?.likeAnim?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // The Lottie view is shown only while playing; ending or cancelling hides it again.
            override fun onAnimationEnd(animation: Animator) {
                holder?.likeAnim?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                holder?.likeAnim?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row so each heart is
     * recomputed.
     */
    fun setWishList(set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?) {
        this.wishList = set
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgSubCategory: ImageView = itemView.findViewById(R.id.imgSubCategory)
    }

    /**
     * Serves both item_product and item_product_category; each field stays null when the inflated
     * layout has no view with that id.
     */
    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productImage: ImageView? =
            itemView.findViewById(R.id.imgProduct)
        val productName: TextView? =
            itemView.findViewById(R.id.txtProductName)
        val productTitle: TextView? =
            itemView.findViewById(R.id.txtProductTitle)
        val discountPercent: TextView? =
            itemView.findViewById(R.id.txtDiscountPercent)
        val discount: TextView? =
            itemView.findViewById(R.id.txtDiscount)
        val price: TextView? =
            itemView.findViewById(R.id.txtPrice)
        val addWishList: ImageView? =
            itemView.findViewById(R.id.imgAddWishlist)
        val btnAddToCart: Button? =
            itemView.findViewById(R.id.btnAddToCart)
        val likeAnim: LottieAnimationView? =
            itemView.findViewById(R.id.likeAnim)
    }

    class CounterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Filled in onBindViewHolder from the entry's countdown title, expiry and colors, each
         * null when the entry has no countdown.
         */
        val counter: Counter = itemView.findViewById(R.id.counter)
    }

   class GifViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Gets a Fresco controller for GIF covers; Glide is not used for this holder.
         */
        val gifSubCategory: SimpleDraweeView = itemView.findViewById(R.id.gifSubCategory)
    }
}
