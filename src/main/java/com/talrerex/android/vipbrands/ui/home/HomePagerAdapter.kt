/*
 * Builds one SubCategoryFragment per main category when the adapter is constructed, and gives each
 * page its category's cover title as the tab title. mFrags, mFragmentTitleList and mainCategory
 * share the same order, so index i in each refers to the same category. Only the page currently
 * shown is resumed.
 */
package com.talrerex.android.vipbrands.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set
import com.talrerex.android.vipbrands.ui.subCategory.SubCategoryFragment

class HomePagerAdapter(fm: FragmentManager, private val mainCategory: ArrayList<Set>) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Filled once in init; getItem returns these same instances and never creates new ones.
     */
    var mFrags: MutableList<Fragment> = ArrayList()
    var mFragmentTitleList: MutableList<String?> = ArrayList()

    init {
        for (i in 0 until mainCategory.size) {
            val id = mainCategory[i].id!!
            val subCategoryFragment = SubCategoryFragment.newInstance(id)
            mFrags.add(subCategoryFragment)
            mFragmentTitleList.add(mainCategory[i].coverTitle)
        }
    }

    override fun getItem(position: Int): Fragment {
        return mFrags[position]
    }

    override fun getCount(): Int {
        // The page count comes from mainCategory, which has one entry per fragment built in init.
        return mainCategory.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }

}
