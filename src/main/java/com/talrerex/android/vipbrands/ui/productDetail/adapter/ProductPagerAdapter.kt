/*
 * Supplies a view pager with one image fragment per gallery entry. All fragments are built up
 * front in init and handed back by position.
 */
package com.talrerex.android.vipbrands.ui.productDetail.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talrerex.android.vipbrands.data.remote.model.product.Gallery
import com.talrerex.android.vipbrands.ui.productDetailImage.ProductDetailImageFragment

class ProductPagerAdapter(fm: FragmentManager, private val productImage: ArrayList<Gallery>) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Filled once in init, so index i always holds the fragment for productImage[i]. getItem
     * returns these same instances and never creates new ones.
     */
    private val mFrags = mutableListOf<Fragment>()


    init {
        for (i in 0 until productImage.size) {
            val bundle = Bundle()
            val frag = ProductDetailImageFragment.newInstance()
            // The image of each entry is passed under the "gallery" key, which is the only
            // argument set on the fragment.
            bundle.putString("gallery", productImage[i].image)
            frag.arguments = bundle
            mFrags.add(frag)
        }
    }

    override fun getItem(position: Int): Fragment {
        return mFrags[position]
    }

    /**
     * The count comes from productImage while items come from mFrags. The two sizes agree because
     * mFrags was filled from this same list in init.
     */
    override fun getCount(): Int {
        return productImage.size
    }
}
