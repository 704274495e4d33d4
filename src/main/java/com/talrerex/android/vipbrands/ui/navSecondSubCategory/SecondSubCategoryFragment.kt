/*
 * Shows the child categories of a chosen category as a vertical list, where row 0 opens products
 * for the whole parent category and each later row opens products for one child. newInstance
 * stores the two category holders, initViews takes the child list from firstCategory and hands it
 * to onCategoriesLoaded, which builds the adapter and its click handling. The back row rebuilds
 * the first-level screen from previousCategory. Picking a row selects the home tab, calls the
 * activity's back handling, and starts a product screen on the "HOME" stack with the row's name,
 * id and type.
 */
package com.talrerex.android.vipbrands.ui.navSecondSubCategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Children
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.ChildrenPar
import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.navFirstSubCategory.FirstSubCategoryFragment
import com.talrerex.android.vipbrands.ui.navFirstSubCategory.SubCategoryAdapter
import com.talrerex.android.vipbrands.ui.product.ProductFragment
import com.talrerex.android.vipbrands.util.extension.replaceFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

class SecondSubCategoryFragment : BaseFragment(), SecondSubCategoryView {

    companion object {
        /**
         * Both holders are assigned as plain fields and may be null; a null firstCategory leads to
         * a null list reaching the adapter.
         */
        fun newInstance(
            previousCategory: ChildrenPar?,
            firstCategory: ChildrenPar?
        ): SecondSubCategoryFragment {
            val fragment = SecondSubCategoryFragment()
            fragment.previousCategory = previousCategory
            fragment.firstCategory = firstCategory
            return fragment
        }
    }

    /**
     * Holds firstCategory's mainCategory, assigned in initViews.
     */
    private var categories: ArrayList<Children>? = null
    private var previousCategory: ChildrenPar? = null
    private var firstCategory: ChildrenPar? = null
    /**
     * Used as the transaction tag when going back to the first-level screen.
     */
    private val TAG = "FirstSubCategory"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nav_second_sub_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // The view is present here because onViewCreated runs after onCreateView returned the
        // inflated layout.
        this.view!!.findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            backToPreviousCategory()
        }
    }

    override fun initViews() {
        // Null when firstCategory or its mainCategory is null, and that null is passed on
        // unchanged.
        categories = this.firstCategory?.mainCategory
        onCategoriesLoaded(categories)
    }

    override fun onCategoriesLoaded(subCategories: ArrayList<Children>?) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // Stays null when no "language" preference is stored; the adapter receives it as is.
        val lang = sp?.getString("language", null)
        this.view!!.findViewById<RecyclerView>(R.id.rvSecondSubCategory)
            .layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val subCategoryAdapter = SubCategoryAdapter(subCategories, lang,
            object : CustomItemClickListener {
                // Positions count adapter rows, so a row after the first maps to
                // subCategories[position - 1]; tapping row 3 opens the child at index 2.
                override fun onItemClick(v: View, position: Int) {
                    // The first row is the "all" entry of the parent category
                    if (position == 0) {
                        // Guards the index 0 read below, so a null or empty list ends the click
                        // without navigating.
                        if (subCategories.isNullOrEmpty()) return
                        // A name in Arabic and English that labels the whole parent category.
                        val name = Name()
                        name.ar = "الكل"
                        name.en = "ALL"
                        // The first child's parentId identifies the parent, so this row requests
                        // the parent category's products; the !! throws if that child has no
                        // category or parentId.
                        this@SecondSubCategoryFragment.onProduct(
                            name,
                            subCategories!![0]?.category?.parentId!!,
                            subCategories[0]?.category?.type
                        )
                    } else {
                        // The !! throws if the chosen child has no category or id.
                        this@SecondSubCategoryFragment.onProduct(
                            subCategories!![position - 1]?.category?.name,
                            subCategories[position - 1]?.category?.id!!,
                            subCategories[position - 1]?.category?.type
                        )
                    }
                }
            })
        this.view!!.findViewById<RecyclerView>(R.id.rvSecondSubCategory).adapter =
            subCategoryAdapter
    }

    override fun backToPreviousCategory() {
        // The previous position and list are wrapped in a new ChildrenPar; null values pass
        // through unchanged.
        this.replaceFragment(
            R.id.containerNavigation,
            FirstSubCategoryFragment.newInstance(
                ChildrenPar(
                    previousCategory?.position,
                    previousCategory?.mainCategory
                )
            ),
            null,
            TAG,
            R.anim.slide_in_right,
            R.anim.slide_out_left
        )
    }

    private fun onProduct(categoryName: Name?, categoryId: Int, categoryType: String?) {
        // A null context yields null, so the tab and back steps below are skipped, while a host of
        // another activity type throws ClassCastException.
        val mainActivity = (context as MainActivity?)
        val bottomNavigation = mainActivity?.findViewById<BottomNavigationView>(R.id.bottomBar)
        // The home tab is selected and the activity's back handling runs before the product screen
        // is started.
        bottomNavigation?.setSelectedItemId(R.id.navigation_home)
        mainActivity?.onBackPressed()

        // The arguments carry the chosen name, id and type under these three keys.
        val bundle = Bundle()
        bundle.putParcelable("categoryName", categoryName)
        bundle.putInt("categoryId", categoryId)
        bundle.putString("categoryType", categoryType)

        val productFragment = ProductFragment.newInstance()
        productFragment.arguments = bundle
        // Nothing is started when multipleStackNavigator is null.
        multipleStackNavigator?.start(productFragment, "HOME")
    }

}
