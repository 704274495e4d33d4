/*
 * Shows one level of the category tree as a list and lets the user either go one level deeper or
 * open the product screen for a category. The path is onViewCreated, then initViews, which copies
 * the position and child list out of firstCategory, then onCategoriesLoaded, which builds the
 * list. A tapped row other than the first goes to the presenter. The presenter then calls back
 * either openSecondSubCategoryFragment or onProduct. firstCategory must be assigned before the
 * view is created, because initViews reads it once.
 */
package com.talrerex.android.vipbrands.ui.navFirstSubCategory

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
import com.talrerex.android.vipbrands.ui.navSecondSubCategory.SecondSubCategoryFragment
import com.talrerex.android.vipbrands.ui.product.ProductFragment
import com.talrerex.android.vipbrands.util.extension.replaceFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.util.ArrayList

class FirstSubCategoryFragment : BaseFragment(), FirstSubCategoryView {

    /**
     * Source of this screen's data. newInstance sets it as a plain field, not through the
     * arguments Bundle.
     */
    var firstCategory: ChildrenPar? = null
    /**
     * position and categories are kept after initViews so that openSecondSubCategoryFragment can
     * hand this level on to the next screen.
     */
    private var position: Int? = null
    private var categories: ArrayList<Children>? = null
    private val mPresenter: FirstSubCategoryPresenterImpl<FirstSubCategoryView> by lazy {
        FirstSubCategoryPresenterImpl<FirstSubCategoryView>()
    }

    private val TAG = "SecondSubCategory"

    companion object {
        /**
         * Builds the fragment and stores the category on it directly, without setting arguments.
         */
        fun newInstance(category: ChildrenPar?): FirstSubCategoryFragment {
            val args = FirstSubCategoryFragment()
            args.firstCategory = category
            return args
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_nav_first_sub_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // The back button swaps in the fragment found under the tag "NavCategory" (see
        // backToPreviousCategory).
        requireView().findViewById<LinearLayout>(R.id.btnBack).setOnClickListener { backToPreviousCategory() }
    }

    override fun initViews() {
        // When firstCategory is null, both values become null and the adapter receives a null
        // list.
        position = firstCategory?.position
        categories = firstCategory?.mainCategory

        onCategoriesLoaded(position, categories)
    }

    override fun onCategoriesLoaded(position: Int?, subCategories: ArrayList<Children>?) {
        // The language is read again on each load; a value other than "ar", or no value at all,
        // makes the adapter show English names.
        val language = PreferenceManager.getDefaultSharedPreferences(context)?.getString("language", null)
        requireView().findViewById<RecyclerView>(R.id.rvSubCategory).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Rows and categories are off by one because of the leading "ALL" row: row 3 is
        // categories[2].
        requireView().findViewById<RecyclerView>(R.id.rvSubCategory).adapter = SubCategoryAdapter(subCategories, language, object : CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Row 0 is the extra "ALL" row. It opens products of the parent, using the first
                // child's parentId and type, so it does nothing when the list is empty. Other rows are
                // shifted down by one to index categories.
                if (position == 0) {
                    val first = subCategories?.firstOrNull() ?: return
                    onProduct(Name().apply { en = "ALL";ar = "الكل"}, first.category?.parentId, first.category?.type)
                }
                else mPresenter.dataTransferSecondSubCategory(this@FirstSubCategoryFragment, position - 1, categories)
            }
        })
    }

    override fun openSecondSubCategoryFragment(args: ChildrenPar?) {
        // Passes both the current level, as ChildrenPar(position, categories), and the chosen
        // child's level, so the next screen holds its parent's data. A null args does nothing.
        if (args != null) this.replaceFragment(
            R.id.containerNavigation,
            SecondSubCategoryFragment.newInstance(ChildrenPar(position, categories), args),
            null,
            TAG,
            R.anim.slide_in_right,
            R.anim.slide_out_left
        )
    }

    override fun backToPreviousCategory() {
        // Looks up the earlier screen by the tag "NavCategory" and re-adds it under the tag
        // "NavigationCategory". If no fragment has that tag, the tap does nothing.
        fragmentManager?.findFragmentByTag("NavCategory")?.let {
            this.replaceFragment(
                R.id.containerNavigation,
                it,
                null,
                "NavigationCategory",
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }
    }

    override fun onProduct(categoryName: Name?, categoryId: Int?, categoryType: String?) {
        // The steps run in this order: switch the bottom bar to home, call onBackPressed on the
        // activity, then push ProductFragment onto the "HOME" stack of multipleStackNavigator.
        val activity = context as MainActivity?

        /* Select home tab from bottom bar */
        activity?.findViewById<BottomNavigationView>(R.id.bottomBar)?.selectedItemId = R.id.navigation_home

        /* Go back */
        activity?.onBackPressed()

        /* Open product screen on home screen */
        val args = Bundle().apply {
            // categoryName and categoryId must be non-null here, since both are unwrapped with !!.
            putParcelable("categoryName", categoryName!!)
            putInt("categoryId", categoryId!!)
            putString("categoryType", categoryType)
        }
        // The Bundle keys "categoryName", "categoryId" and "categoryType" are what ProductFragment
        // receives as its arguments.
        multipleStackNavigator?.start(ProductFragment.newInstance().apply { arguments = args }, "HOME")
    }

}
