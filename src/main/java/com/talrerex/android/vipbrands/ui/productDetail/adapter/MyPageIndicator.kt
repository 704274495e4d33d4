package com.talrerex.android.vipbrands.ui.productDetail.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

/**
 * One dot per gallery image in the container, the current one opaque and the others faded. The
 * pager may hold the gallery twice over, so its page is taken modulo the count; Arabic runs the
 * dots right to left.
 */
class MyPageIndicator(
    private val context: Context,
    private val container: LinearLayout,
    private val pager: ViewPager,
    private val drawableRes: Int,
    private val language: String?
) : ViewPager.SimpleOnPageChangeListener() {

    private var pageCount = 0

    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
    }

    fun show() {
        container.removeAllViews()
        val padding = (4 * context.resources.displayMetrics.density).toInt()
        for (i in 0 until pageCount) {
            val dot = ImageView(context)
            dot.setImageResource(drawableRes)
            dot.setPadding(padding, 0, padding, 0)
            if (language == "ar") container.addView(dot, 0) else container.addView(dot)
        }
        pager.removeOnPageChangeListener(this)
        pager.addOnPageChangeListener(this)
        onPageSelected(pager.currentItem)
    }

    override fun onPageSelected(position: Int) {
        if (pageCount == 0) return
        for (i in 0 until pageCount) {
            val dot = container.getChildAt(if (language == "ar") pageCount - 1 - i else i)
            dot.alpha = if (i == position % pageCount) 1f else 0.3f
        }
    }
}
