/*
 * Supplies the two forgot-password pages, built once in the init block, and their tab titles, read
 * from resources through the optional context.
 */
package com.talrerex.android.vipbrands.ui.forgotPassword

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.talrerex.android.vipbrands.R

class ForgotPassPagerAdapter(fm: FragmentManager, context: Context?) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){

    /**
     * Index order here sets the tab order: 0 is email and 1 is phone, which the activity's page
     * listener relies on.
     */
    var mFrags: MutableList<Fragment> = ArrayList()
    var mFragmentTitleList: MutableList<String?> = ArrayList()

    init {
        //First Tab
        val forgotPassMail = ForgotPassMailFragment.newInstance()
        mFrags.add(forgotPassMail)

        //Second Tab
        val forgotPassPhone = ForgotPassPhoneFragment.newInstance()
        mFrags.add(forgotPassPhone)

        // With a null context both titles are null, so the tabs show no text.
        mFragmentTitleList.add(context?.resources?.getString(R.string.email))
        mFragmentTitleList.add(context?.resources?.getString(R.string.phone))
    }

    override fun getItem(position: Int): Fragment {
        return mFrags[position]
    }

    override fun getCount(): Int {
        // Fixed at 2 to match both lists; adding a page means changing this too.
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }
}
