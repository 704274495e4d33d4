/*
 * Adapts a list of arbitrary objects to spinner rows, showing each item's toString() in the
 * custom_spinner_item layout. The closed spinner and its dropdown share one row builder, so both
 * look the same.
 */
package com.talrerex.android.vipbrands.ui.newAddress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.talrerex.android.vipbrands.R

class CustomArrayAdapter(mContext: Context, objects: List<Any>): ArrayAdapter<Any>(mContext,0,objects) {

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private val items:List<Any> = objects

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup):
            View {
        return createItemView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    /**
     * A fresh row is inflated on every call and convertView is never reused.
     */
    private fun createItemView(position: Int,convertView: View?,parent: ViewGroup): View {
        val mView: View = mInflater.inflate(R.layout.custom_spinner_item, parent, false)
        val txtName: TextView = mView.findViewById(com.vipbrands.R.id.txtName)
        // A position past the end leaves the text at the layout's default.
        if (position < items.size) txtName.text =items[position].toString()
        return mView
    }
}
