/*
 * Binds each shopping-bag entry to a row of the item_shopping_bag layout. A row shows the product
 * image, the brand, title and size in the chosen language, and prices multiplied by the quantity.
 * It also shows an optional countdown banner and a quantity spinner. Delete, wishlist, quantity
 * changes and row taps are passed to OnItemClickShoppingBagListener. onCreateViewHolder sets up
 * the database handles that the guest delete path later uses. remove, the wishlist handler and
 * setShoppingList change or replace the backing list and then redraw every row.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingFull

import android.content.Context
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set
import com.talrerex.android.vipbrands.event.OnItemClickShoppingBagListener
import com.talrerex.android.vipbrands.ui.counter.ShoppingbagCounter
import com.talrerex.android.vipbrands.ui.newAddress.CustomArrayAdapter
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.image.ImageCircularProgress
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

class ShoppingBagAdapter(private val mContext: Context?, val shoppingList:
ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>, private
val language: String?, private val apiKey:
String?, private val clickListener: OnItemClickShoppingBagListener, private val currency:
com.talrerex.android.vipbrands.data.remote.model.country.Set?) :
    RecyclerView.Adapter<ShoppingBagAdapter.ViewHolder>() {


    /**
     * Set at the start of every bind and used as the index for the rest of that bind. The click
     * handlers use the captured position instead.
     */
    var newPosition: Int? = null

    /**
     * Holds only the most recently inflated row; each call to onCreateViewHolder overwrites it.
     */
    lateinit var view: View

    /**
     * Both handles are lateinit and are first assigned in onCreateViewHolder. Reading them before
     * any row has been created throws UninitializedPropertyAccessException.
     */
    lateinit var appDatabaseAdapter: AppDatabase
    lateinit var daoAdapter: Dao
    /**
     * Starts as the same ArrayList object the caller passed in. Removals made here therefore also
     * show in shoppingList until setShoppingList swaps in a different list.
     */
    var shopping:ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set> = shoppingList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_shopping_bag, parent, false)
        view = itemView
        // mContext must be non-null here; either !! throws NullPointerException otherwise.
        appDatabaseAdapter = AppDatabase.getInstance(mContext!!)!!
        daoAdapter = appDatabaseAdapter.appDao()
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return shopping.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        newPosition = position

        // Guards against a position that is no longer in range after the list has shrunk.
        if (position < shopping.size) {


            val countdown = shopping[newPosition!!].countdown
            if (shopping[newPosition!!].countdown != null) {

                holder.counter?.initialize(countdown?.title, countdown?.expiredAt, countdown?.bgColor, countdown?.textColor)
                // The slide-in animation is attached only when the counter goes from hidden to
                // shown. Rebinding a recycled row whose counter is already visible does not replay
                // it.
                if (holder.counter?.visibility != View.VISIBLE){
                    holder.counter?.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom))
                }
                holder.counter?.visibility = View.VISIBLE

            } else {

                holder.counter?.visibility = View.GONE

            }

            val image = shopping[newPosition!!].product?.cover?.image
            val url = "https://media.example/images/product/$image"
            // Shows a circular progress drawable while loading and requests the original image
            // size. waitForLayout defers the load until the ImageView has been measured.
            Glide.with(mContext!!).load(url)
                .placeholder(ImageCircularProgress().getImageCircularProgressDrawable(mContext))
                .override(Target.SIZE_ORIGINAL).into(holder.imgProductImage).waitForLayout()

            // Only the exact value "ar" selects Arabic text. Any other language, including null,
            // falls through to English.
            if (language == "ar") {

                holder.txtProductTitle?.text =
                        shopping[newPosition!!].product?.brand?.name?.ar
                holder.txtProductSubTitle?.text =
                        shopping[newPosition!!].product?.title?.ar
                val s = shopping[newPosition!!].productOption?.size?.name?.ar
                // Both branches set visibility explicitly because recycled holders may carry the
                // state of a previous item. An option with no size name in this language hides the
                // label and the value.
                if (s == null) {
                    holder.sizeLbl?.visibility = View.GONE
                    holder.size?.visibility = View.GONE
                } else {
                    holder.sizeLbl?.visibility = View.VISIBLE
                    holder.size?.visibility = View.VISIBLE
                    holder.size?.text = s
                }


            } else {

                holder.txtProductTitle?.text =
                        shopping[newPosition!!].product?.brand?.name?.en
                holder.txtProductSubTitle?.text =
                        shopping[newPosition!!].product?.title?.en
                val s = shopping[newPosition!!].productOption?.size?.name?.en
                if (s == null) {
                    holder.sizeLbl?.visibility = View.GONE
                    holder.size?.visibility = View.GONE
                } else {
                    holder.sizeLbl?.visibility = View.VISIBLE
                    holder.size?.visibility = View.VISIBLE
                    holder.size?.text = s
                }

            }

            // Price texts are cleared first and only written when both the discounted and the
            // undiscounted price are present.
            holder.txtProductPrice?.text = ""
            holder.txtProductDiscountPrice?.text = ""
            if (shopping[newPosition!!].product?.price?.sellWithVatWithoutDiscount != null) {
                if (shopping[newPosition!!].product?.price?.sellWithVatAtCC != null) {
                    var priceWithoutDiscount: Double? = 0.0
                    var priceWithDiscount: Double? = 0.0
                    // A missing quantity counts as 1 for the totals.
                    var qty: Int = shopping[newPosition!!].qty ?: 1
                    if (shopping[newPosition!!].product?.price?.sellWithVatAtCC != null) {
                        if (shopping[newPosition!!].product?.price?.sellWithVatWithoutDiscount != null) {
                            // Each unit price is multiplied by the quantity before conversion. For
                            // example, sellWithVatAtCC 12.5 with qty 3 passes 37.5 to
                            // BaseUtil.convertPrice.
                            priceWithoutDiscount = BaseUtil.convertPrice(
                                mContext,
                                (shopping[newPosition!!].product?.price?.sellWithVatWithoutDiscount!!) * qty
                            )
                            priceWithDiscount = BaseUtil.convertPrice(
                                mContext,
                                (shopping[newPosition!!].product?.price?.sellWithVatAtCC!!) * qty
                            )
                        }
                    }
                    // toInt drops the fraction, so a converted total of 37.9 is shown as "37"
                    // followed by the currency code.
                    holder.txtProductPrice?.text =
                        "${priceWithDiscount?.toInt()?.toString()} ${currency?.currency?.code}"
                    val sAddProductDiscountPrice: String =
                        "${priceWithoutDiscount?.toInt()?.toString()} ${currency?.currency?.code}"
                    val spannableString = SpannableString(sAddProductDiscountPrice)
                    // The strikethrough spans the whole undiscounted string, including the
                    // currency code.
                    spannableString.setSpan(
                        StrikethroughSpan(), 0, sAddProductDiscountPrice.length,
                        0
                    )
                    holder.txtProductDiscountPrice?.text = spannableString
                }
            }


            // The button is never set back to VISIBLE in this method. Because apiKey is fixed for
            // the adapter, every row gets the same result.
            if (apiKey == null) {

                holder.addWishList?.visibility = View.GONE

            }


            // The handler captures the position from this bind. Rows are rebound after each
            // notifyDataSetChanged, which refreshes it.
            holder.deleteShoppingBag?.setOnClickListener {

                // When only one item is left, the listener alone is notified. It receives the bag
                // id when logged in and the product id for guests; this branch neither touches the
                // local table nor removes from the list.
                if (shopping.size == 1) {
                    if (apiKey != null) {
                        clickListener.onRemoveShoppingBagItemClick(
                            shopping[position].id,
                            shopping[position].productOption?.id?.toString(),
                            position

                        )

                    } else {

                        clickListener.onRemoveShoppingBagItemClick(
                            shopping[position].product?.id,
                            shopping[position].productOption?.id?.toString(),
                            position
                        )


                    }
                } else {

                    if (apiKey != null) {
                        clickListener.onRemoveShoppingBagItemClick(
                            shopping[position].id,
                            shopping[position].productOption?.id?.toString(),
                            position
                        )

                    } else {

                        // Guest with several items: the row is deleted from the local Room table
                        // by product id, the listener is told, and the entry is then dropped from
                        // the list. A null product makes the !! throw before anything is deleted.
                        daoAdapter.deleteShoppingBag(shopping[position].product!!.id.toString())
                        clickListener.onRemoveShoppingBagItemClick(
                            shopping[position].product?.id,
                            shopping[position].productOption?.id?.toString(),
                            position
                        )
                        remove(position)


                    }

                }
                // Redraws all rows after any delete branch, including branches that left the list
                // unchanged.
                notifyDataSetChanged()
            }

            holder.addWishList?.setOnClickListener {


                // Passes the product id and the bag entry id, then removes the row locally
                // whatever the listener does.
                clickListener.onAddWishListItemClick(
                    shopping[position].product?.id,
                    shopping[position].id,
                    position
                )
                // This removes from the current backing list.
                shopping.removeAt(position)
                notifyDataSetChanged()

            }

            val list: ArrayList<Int> = ArrayList()

            // Spinner choices run from 1 to min(stock, 50). Stock 7 gives 1..7, stock 120 gives
            // 1..50, and stock 0 or less leaves the list empty.
            if (shopping[newPosition!!].product?.stock?.stock != null) {

                // Quantity choices are capped at 50
                val maxValue: Int = if (shopping[newPosition!!].product?.stock?.stock!! <= 50) {
                    shopping[newPosition!!].product?.stock?.stock!!
                } else {
                    50
                }


                var i: Int = 1
                while (i <= maxValue) {
                    list.add(i)
                    i++
                }
                val dataAdapter = CustomArrayAdapter(mContext!!, list)

                holder.qty.adapter = dataAdapter
                // Spinner indices are zero-based, so qty 3 selects index 2. selectedQtyValue is
                // recorded before the listener is attached, so the initial selection callback
                // matches it and sends no update.
                holder.qty.setSelection((shopping[newPosition!!].qty ?: 1) - 1)
                holder.selectedQtyValue = (shopping[newPosition!!].qty ?: 1) - 1


            } else {
                holder.qty.adapter = CustomArrayAdapter(mContext!!, list)
                // With no stock data the spinner is empty and -1 marks that nothing is selected.
                holder.selectedQtyValue = -1
            }

            holder.qty.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, selectedPosition: Int, id: Long) {


                    // Only a genuine change triggers an update, and it sends the quantity value
                    // (index + 1), not the index. For example, choosing index 4 sends 5.
                    if (holder.selectedQtyValue != selectedPosition) {

                        clickListener.onUpdateShoppingBagItemClick(

                            position,
                            shopping[position].id,
                            list[selectedPosition],
                            shopping[position].productOption?.id?.toString()

                        )

                    }

                    holder.selectedQtyValue = selectedPosition


                }

            }

            // Only the exact flag "y" hides the bottom section; any other value, including null,
            // shows it.
            if (shopping[newPosition!!].hasSpecialPrice == "y"){
                holder.lytBottom.visibility=View.GONE
            } else{
                holder.lytBottom.visibility=View.VISIBLE
            }

            holder.linearItemView.setOnClickListener {

                // The listener receives the whole current list together with the position captured
                // at bind time.
                clickListener.onItemClick(holder.itemView, shopping, position)

            }

        }

    }

    /**
     * Replaces the list reference rather than copying into it, then redraws every row.
     */
    fun setShoppingList(shoppingL: ArrayList<Set>){

        this.shopping = shoppingL
        notifyDataSetChanged()

    }

    /**
     * Also called by the guest delete path. It performs a full redraw rather than an item-level
     * removal notification.
     */
    fun remove(position: Int) {

        shopping.removeAt(position)
        notifyDataSetChanged()

    }


    /**
     * Looks up each row's views once. imgProductImage, linearItemView, qty and lytBottom are
     * non-null types, so the layout must contain those ids. selectedQtyValue holds the last
     * spinner index seen by this row, or -1 when there is none.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgProductImage: ImageView = itemView.findViewById(R.id.imgProduct)
        val linearItemView: LinearLayout = itemView.findViewById(R.id.linearItemView)
        val txtProductTitle: TextView? = itemView.findViewById(R.id.txtProductBrand)
        val txtProductSubTitle: TextView? = itemView.findViewById(R.id.txtProductName)
        val txtProductPrice: TextView? = itemView.findViewById(R.id.txtProductPrice)
        val txtProductDiscountPrice: TextView? = itemView.findViewById(R.id.txtProductDiscountPrice)
        val deleteShoppingBag: Button? = itemView.findViewById(R.id.btnCancel)
        val addWishList: Button? = itemView.findViewById(R.id.btnAddWishList)
        val size: TextView? = itemView.findViewById(R.id.txtProductSize)
        val sizeLbl: TextView? = itemView.findViewById(R.id.lblProductSize)
        val qty: Spinner = itemView.findViewById<Spinner>(R.id.spQty)!!
        var selectedQtyValue: Int = -1
        val counter: ShoppingbagCounter? = itemView.findViewById(R.id.shoppingbagCounter)
        val lytBottom: LinearLayout = itemView.findViewById(R.id.lytBottom)


    }
}
