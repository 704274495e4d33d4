/*
 * Hosts the forgot-password flow as a two-page ViewPager, with the email page first and the phone
 * page second, plus a tab strip. The toolbar's back arrow finishes the activity. The info text
 * above the pager changes to match the selected page.
 */
package com.talrerex.android.vipbrands.ui.forgotPassword

import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_forgot_pass.*

class ForgotPassActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pass)
        toolbar.setNavigationIcon(R.drawable.back_copy_2)
        toolbar.setNavigationOnClickListener { finish() }
        initView()
    }

    private fun initView() {

        // With only two pages, a limit of 2 also keeps the unseen page alive, so switching tabs
        // never recreates it.
        viewPager?.offscreenPageLimit = 2
        viewPager?.adapter = ForgotPassPagerAdapter(this.supportFragmentManager, this)

        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Position 0 is the email page in the adapter's order; any other position gets the
            // phone text.
            override fun onPageSelected(position: Int) {
                if (position == 0)
                    txtInformation?.text = resources.getString(R.string.register_email)
                else
                    txtInformation?.text = resources.getString(R.string.register_phone)
            }
        }
        viewPager?.addOnPageChangeListener(onPageChangeListener)
        viewPager?.setCurrentItem(0, true)
        tablayout?.setupWithViewPager(viewPager)

    }

}
