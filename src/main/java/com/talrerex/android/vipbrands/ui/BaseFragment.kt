/*
 * Gives the app's fragments shared behaviour. On attach it opens the Room database and its DAO,
 * forces the resources' locale to Arabic or English from the stored "language" preference, and
 * picks up the host activity's stack navigator. Later helpers read that state: convertPrice uses
 * the DAO and a cached country list to turn a price into the chosen country's currency. The badge,
 * bottom bar and loading helpers act on views of the host MainActivity and do nothing when the
 * fragment has another host or no context.
 */
package com.talrerex.android.vipbrands.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.trendyol.medusalib.navigator.MultipleStackNavigator
import java.util.Locale

/**
 * Meant to be subclassed; the lateinit fields are set in onAttach, so reading them before attach
 * throws.
 */
open class BaseFragment : Fragment() {
    var multipleStackNavigator: MultipleStackNavigator? = null
    /**
     * Filled from the DAO by the first convertPrice call and reused afterwards; it is loaded again
     * on each call while it is still null.
     */
    var countries: List<Set>? = null
    lateinit var daoBaseFragment: Dao
    /**
     * Reset and recomputed on every convertPrice call, so it holds the country found by the last
     * conversion.
     */
    var baseCurrency: Set? = null
    lateinit var appDatabaseBaseFragment: AppDatabase

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The !! throws if getInstance returns null, and the DAO below depends on this instance.
        appDatabaseBaseFragment = AppDatabase.getInstance(context)!!
        daoBaseFragment = appDatabaseBaseFragment.appDao()
        val preferences: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context)
        // Any other stored value, including a missing one, selects English.
        if (preferences?.getString("language", null) == "ar") {
            val myLocale = Locale("ar")
            Locale.setDefault(myLocale)
            val config = Configuration(context.resources.configuration)
            // setLocale is used from API 17 up; older versions only have the public locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(myLocale)
            } else {
                config.locale = myLocale
            }
            // Changes the resources of the given context before this fragment creates its views,
            // so strings loaded afterwards use the chosen language.
            context.resources.updateConfiguration(
                config,
                context.resources.displayMetrics
            )
        } else {
            val myLocale = Locale("en")
            Locale.setDefault(myLocale)
            val config = Configuration(context.resources.configuration)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(myLocale)
            } else {
                config.locale = myLocale
            }
            context.resources.updateConfiguration(
                config,
                context.resources.displayMetrics
            )
        }
        // Also called from onActivityCreated; the null check inside keeps the first navigator
        // found.
        initStackNavigator(context)
    }

    private fun initStackNavigator(context: Context?) {
        // Only a MainActivity host supplies a navigator; with any other host the field stays null.
        if (context is MainActivity && multipleStackNavigator == null) {
            multipleStackNavigator = context.multipleStackNavigator
        }
    }

    fun onBackPressed(context: Context?) {
        // Does nothing until a navigator has been captured, even when the host is a MainActivity.
        if (context is MainActivity && multipleStackNavigator != null) {
            context.onBackPressed()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initStackNavigator(context)
    }

    /**
     * Rebuilds the badge on the third bottom-bar item (index 2): any old badge is removed, then a
     * new one is inflated unless count is 0. Counts above 99 show "99+", so 150 shows "99+" and 42
     * shows "42". The suppression covers use of the material library's internal menu and item view
     * classes.
     */
    @SuppressLint("RestrictedApi")
    fun setShoppingBagBadgeCount(count: Int) {
        val mainActivity = context as? MainActivity
        // The BottomNavigationView's first child is taken as its menu view; if the cast fails, the
        // item is null and no badge is added.
        val bottomNavigationMenuView =
            mainActivity?.findViewById<BottomNavigationView>(R.id.bottomBar)?.getChildAt(0) as? BottomNavigationMenuView
        val itemView =
            bottomNavigationMenuView?.getChildAt(2) as? BottomNavigationItemView
        if (mainActivity?.shoppingBagBadgeView != null) {
            itemView?.removeView(mainActivity.shoppingBagBadgeView)
            mainActivity.shoppingBagBadgeView = null
        }
        // Zero leaves the badge removed; negative counts still get a badge with their number.
        if (count == 0) {
            return
        }
        if (mainActivity != null) {
            mainActivity.shoppingBagBadgeView =
                LayoutInflater.from(mainActivity).inflate(R.layout.badge_layout, bottomNavigationMenuView, false)
        }
        var text = count.toString()
        if (count > 99) {
            text = "99+"
        }
        val tv =
            mainActivity?.shoppingBagBadgeView?.findViewById<View>(R.id.notificationsBadgeTextView) as TextView?
        tv?.text = text
        itemView?.addView(mainActivity?.shoppingBagBadgeView)
    }

    /**
     * Same steps as setShoppingBagBadgeCount, but on the second item (index 1) with the activity's
     * wishlistBadgeView.
     */
    fun setWishlistBadgeCount(count: Int) {
        val mainActivity = context as? MainActivity
        val bottomNavigationMenuView =
            mainActivity?.findViewById<BottomNavigationView>(R.id.bottomBar)?.getChildAt(0) as? BottomNavigationMenuView
        val itemView =
            bottomNavigationMenuView?.getChildAt(1) as? BottomNavigationItemView
        if (mainActivity?.wishlistBadgeView != null) {
            itemView?.removeView(mainActivity.wishlistBadgeView)
            mainActivity.wishlistBadgeView = null
        }
        if (count == 0) {
            return
        }
        if (mainActivity != null) {
            mainActivity.wishlistBadgeView =
                LayoutInflater.from(mainActivity).inflate(R.layout.badge_layout, bottomNavigationMenuView, false)
        }
        var text = count.toString()
        if (count > 99) {
            text = "99+"
        }
        val tv =
            mainActivity?.wishlistBadgeView?.findViewById<View>(R.id.notificationsBadgeTextView) as TextView?
        tv?.text = text
        itemView?.addView(mainActivity?.wishlistBadgeView)
    }

    /**
     * Divides the price by a rate of the country whose code3 matches the "country" preference
     * (default "sau"): the current rate when rates.default is "current", else the manual rate.
     * With price 100 and manual rate 4.0 the result is 25.0. It returns 0.0 with no context, a
     * null price, no matching country or a missing rate.
     */
    fun convertPrice(price: Int?): Double? {
        var convertedPrice: Double? = 0.0
        if (context == null)
            return convertedPrice
        if (context?.packageName == null)
            return convertedPrice
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val code3 = preferences?.getString("country", "sau")
        // Once loaded, the list is kept, so later changes to the stored countries are not seen by
        // this fragment.
        countries = if (countries == null)
                GetAllCountry().getAllCountry(daoBaseFragment.allCountry)
        else
            countries
        // Cleared first so a preference with no match cannot reuse the previous country.
        baseCurrency = null
        if (countries != null)
            // If nothing matches, there is no base currency and the price converts to 0.0. If
            // several countries match, the last one wins.
            for (i in 0 until countries!!.size)
                if (countries!![i].code3 == code3)
                    baseCurrency = countries!![i]
        if (price != null) {
            if (baseCurrency?.currency?.rates?.default == "current") {
                if (baseCurrency?.currency?.rates?.current != null)
                    convertedPrice = (price.toDouble().div(baseCurrency?.currency?.rates?.current!!))
            } else {
                if (baseCurrency?.currency?.rates?.manual != null)
                    convertedPrice = (price.toDouble().div(baseCurrency?.currency?.rates?.manual!!))
            }
        }
        return convertedPrice
    }

    fun hideKeyboard(view: View) {
        // The window token comes from the given view, so that view must be attached to a window.
        val imm: InputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until closePbLoading clears it, so
     * every path that opens the loader must also close it.
     */
    fun openPbLoading(pbLoading: LottieAnimationView?) {
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        pbLoading?.visibility = View.VISIBLE
    }

    fun closePbLoading(pbLoading: LottieAnimationView?) {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        pbLoading?.visibility = View.GONE
    }

    /**
     * Both bar helpers act only when the host is a MainActivity.
     */
    fun showBottomBar() {
        (context as? MainActivity)?.findViewById<BottomNavigationView>(R.id.bottomBar)?.visibility = View.VISIBLE
    }

    fun hideBottomBar() {
        (context as? MainActivity)?.findViewById<BottomNavigationView>(R.id.bottomBar)?.visibility = View.GONE
    }

    /**
     * Returns the default display's full width in pixels, using the passed context rather than the
     * fragment's own; a null context makes the cast throw.
     */
    fun getWidth(context: Context?): Int {
        val displayMetrics = DisplayMetrics()
        val display = (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        display.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }
}
