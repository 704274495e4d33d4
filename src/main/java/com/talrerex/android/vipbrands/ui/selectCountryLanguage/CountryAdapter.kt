/*
 * Shows a list of countries in a RecyclerView, with each row holding a name picked by language
 * code, a flag loaded by Glide and a check mark. Taps go to clickListener with the row's position,
 * and then every row is bound again. The language and the selected country come from the
 * constructor and are never changed here.
 */
package com.talrerex.android.vipbrands.ui.selectCountryLanguage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.util.image.ImageCircularProgress
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

class CountryAdapter(
    private val context: Context,
    private val country: List<Set>,
    private val selectLan: String?,
    private val selectCountry: String?,
    private val clickListener: CustomItemClickListener,
) :
    RecyclerView.Adapter<CountryAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCountry: ImageView = itemView.findViewById(R.id.imgCountry)
        val txtCountry: TextView = itemView.findViewById(R.id.txtCountry)
        val imgIsCheck: ImageView = itemView.findViewById(R.id.imgIsCheck)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false)
        val viewHolder = ViewHolder(view)
        view.setOnClickListener {
            // adapterPosition is read when the tap happens, so it gives the row's current index
            // rather than its index when the holder was built.
            clickListener.onItemClick(view, viewHolder.adapterPosition)
            // Rebinds every row after the listener has returned.
            notifyDataSetChanged()
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only "en" and "ar" set the text, so any other value, null included, leaves the text
        // unchanged.
        when (selectLan) {
            "en" -> {
                holder.txtCountry?.text = country[position].name?.en
            }
            "ar" -> {
                holder.txtCountry?.text = country[position].name?.ar
            }
        }

        // The URL is built from code2, so a code2 of "fr" gives a path ending in "/fr.png".
        val url =
            "https://flags-cdn.example/images/flag/${country[position].code2}.png"

        Glide.with(context)
            .load(url)
            .placeholder(ImageCircularProgress().getImageCircularProgressDrawable(context))
            .override(Target.SIZE_ORIGINAL)
            .into(holder.imgCountry)

        // Mark the currently selected country
        if (country[position].code3 == selectCountry) {
            holder.imgIsCheck?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the icon's space, so names stay lined up whether a row is checked or
            // not.
            holder.imgIsCheck?.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return country.size
    }
}
