package com.talrerex.android.vipbrands.ui.wishlist.wishListLogout

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.wishlist.WishListFragment

/**
 * Shown in the wish list tab with no list to show: a sign-in prompt when logged out, and the
 * empty wish list with a way back to shopping when logged in.
 */
class WishListLogoutFragment : BaseFragment() {

    private var signingIn = false

    companion object {
        fun newInstance() = WishListLogoutFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wish_list_logout, container, false)
    }

    override fun onResume() {
        super.onResume()
        val apiKey = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("apiKey", null)
        // Back from signing in here: the tab loads the new session's wish list.
        if (signingIn && apiKey != null)
            (parentFragmentManager.fragments.find { it is WishListFragment } as WishListFragment?)?.initViews()
        signingIn = false
        val txtWishListLogout = requireView().findViewById<TextView>(R.id.txtWishListLogout)
        val btnWishListLogout = requireView().findViewById<Button>(R.id.btnWishListLogout)
        if (apiKey == null) {
            txtWishListLogout.setText(R.string.wishlist_sign_in_text)
            btnWishListLogout.setText(R.string.sign_in)
            btnWishListLogout.setOnClickListener {
                signingIn = true
                startActivity(Intent(context, LoginActivity::class.java))
            }
        } else {
            txtWishListLogout.setText(R.string.wishlist_empty_text)
            btnWishListLogout.setText(R.string.continue_shopping)
            btnWishListLogout.setOnClickListener {
                activity?.findViewById<BottomNavigationView>(R.id.bottomBar)?.selectedItemId = R.id.navigation_home
            }
        }
    }
}
