/*
 * Compound view that inflates cargo_information into itself and shows a shipping notice in one of
 * two styles. The three-argument initialize subtracts total from cargoFee and shows either an ok
 * state with a check mark or the remaining amount with an info icon. The one-argument initialize
 * shows an info icon with an HTML message. init only wires the child views, so one of these must
 * be called to set the content.
 */
package com.talrerex.android.vipbrands.ui.cargoInformation

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.image.ImageController

class CargoInformation @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    var lytCargoInfo: RelativeLayout? = null
    var icon: ImageView? = null
    var cargoTitle: TextView? = null

    init {
        // inflate attaches the layout to this view, so it must run before the lookups below.
        inflate(context, R.layout.cargo_information, this)
        lytCargoInfo = findViewById(R.id.lytCargoInfo)
        icon = findViewById(R.id.icon)
        cargoTitle = findViewById(R.id.cargoTitle)
    }

    fun initialize(cargoFee: Int?, total: Int?, currency: String?) {
        // If either amount is missing, nothing changes and the layout keeps its default look.
        if (cargoFee == null || total == null)
            return

        // For example, cargoFee 150 and total 120 give 30, which takes the else branch, while
        // cargoFee 100 and total 120 give -20, which shows the ok state.
        val freeShipping = cargoFee - total
        if (freeShipping <= 0) {
            lytCargoInfo?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorCargoOkBacground))
            icon?.setImageResource(R.drawable.ic_check_mark)
            // The icon view must exist, since its drawable is forced non-null.
            DrawableCompat.setTint(icon?.drawable!!, ContextCompat.getColor(context, R.color.colorCargoOkIcon))
            cargoTitle?.setTextColor(ContextCompat.getColor(context, R.color.colorCargoOkIcon))
            cargoTitle?.text = resources.getString(R.string.cargo_ok)
        } else {
            lytCargoInfo?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorCargoBackground))
            icon?.let {
                val myDrawable = resources.getDrawable(R.drawable.ic_information)
                it.setImageDrawable(ImageController.setImageWithColor(myDrawable, ContextCompat.getColor(context, R.color.colorCargoIcon)))
            }
            cargoTitle?.setTextColor(ContextCompat.getColor(context, R.color.colorCargoIcon))
            DrawableCompat.setTint(icon?.drawable!!, ContextCompat.getColor(context, R.color.colorCargoIcon))
            // The difference passes through BaseUtil.convertPrice and is truncated to an Int, so
            // the title shows that whole number, a space, and the currency.
            val price = BaseUtil.convertPrice(context, (cargoFee - total)!!)?.toInt()
            val priceCurrency = "$price $currency"
            cargoTitle?.text = resources.getString(R.string.cargo_info, priceCurrency)
        }
    }
    
    fun initialize(message: String?) {
        lytCargoInfo?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorCargoBackground))
        icon?.let {
            val myDrawable = resources.getDrawable(R.drawable.ic_information)
            it.setImageDrawable(ImageController.setImageWithColor(myDrawable, ContextCompat.getColor(context, R.color.colorCargoOkIcon)))
        }
        cargoTitle?.setTextColor(ContextCompat.getColor(context, R.color.colorCargoIcon))
        // This tints the icon's current drawable with colorCargoIcon, after it was set with
        // colorCargoOkIcon just above.
        DrawableCompat.setTint(icon?.drawable!!, ContextCompat.getColor(context, R.color.colorCargoIcon))
        // A null message leaves the title text as it was.
        message?.let {
            cargoTitle?.text = BaseUtil.fromHtml(it)
        }
    }
}
