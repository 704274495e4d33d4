/*
 * Shows the top-level category tree as a vertical list and sends each tapped row to the presenter,
 * which either opens a sub-category screen or jumps to a product listing on the home tab. The list
 * is loaded through the presenter only when none was supplied with setCategories; the presenter
 * answers asynchronously through the NavCategoryView callbacks. The categories field caches the
 * shown list, so a recreated view renders it again without another request. Between onAttach and
 * onStop the fragment is registered on the default EventBus and keeps the position from sticky
 * CategoryBusService events.
 */
package com.talrerex.android.vipbrands.ui.navCategory

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.ChildrenPar
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.eventbus.CategoryBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.navFirstSubCategory.FirstSubCategoryFragment
import com.talrerex.android.vipbrands.ui.product.ProductFragment
import com.talrerex.android.vipbrands.ui.subCategory.NavCategoryAdapter
import com.talrerex.android.vipbrands.util.extension.replaceFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NavCategoryFragment : BaseFragment(), NavCategoryView {

    /**
     * Created on first use; the presenter holds no fragment reference, since the view is passed
     * into each call.
     */
    private val mPresenter by lazy { NavCategoryPresenterImpl<NavCategoryView>() }

    companion object {
        fun newInstance(): NavCategoryFragment {
            return NavCategoryFragment()
        }
    }

    /**
     * Null or empty means the next onViewCreated fetches the tree; otherwise the cached list is
     * rendered directly.
     */
    private var categories: ArrayList<Set>? = null

    fun getCategories(): ArrayList<Set>? {
        return categories
    }

    fun setCategories(categories: ArrayList<Set>?) {
        this.categories = categories
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Because the subscriber is sticky, a CategoryBusService event posted earlier is delivered
        // here as soon as registration happens.
        EventBus.getDefault().register(this)
    }

    /**
     * Kept because onCategoriesLoaded finds the RecyclerView through it, so onCreateView must have
     * run before any presenter callback arrives.
     */
    var rootView: View? = null
    /**
     * Overwritten by each CategoryBusService event received while registered.
     */
    private var position: Int? = 0

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_nav_category, container, false)
        return rootView
    }

    /**
     * Used as the transaction tag when the sub-category fragment replaces this one.
     */
    private val TAG = "FirstSubCategory"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For example, a null or size-0 list starts a network fetch, while a list of 5 sets is
        // drawn at once.
        if (categories == null || categories!!.size == 0) {
            mPresenter.getTree(this)
        } else
            onCategoriesLoaded(categories!!)

    }

    var preferences: SharedPreferences? = null

    /**
     * Starts as "en" but is replaced by the stored "language" preference, which becomes null when
     * that key was never saved.
     */
    var language: String? = "en"

    override fun onCategoriesLoaded(set: ArrayList<Set>) {

        if (GlobalApp.applicationContext() != null && GlobalApp.applicationContext().packageName != null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.applicationContext())
            language = preferences?.getString("language", null)
        }

        // Cached so that returning to this screen with the same instance skips the fetch.
        categories = set

        val rvNavCategoryList = rootView!!.findViewById<View>(R.id.rvNavCategoryList) as RecyclerView
        rvNavCategoryList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvNavCategoryList.adapter = NavCategoryAdapter(
                set,
                language,
                object : CustomItemClickListener {
                    // The position indexes the same list handed to the adapter, so set[position]
                    // is the tapped row's category.
                    override fun onItemClick(v: View, position: Int) {
                        mPresenter.dataTransferFirstSubCategory(
                                this@NavCategoryFragment,
                                position,
                                set[position])
                    }
                }
        )
    }

    /**
     * A null argument does nothing; otherwise the navigation container is replaced, sliding in
     * from the right.
     */
    override fun openFirstSubCategoryFragment(args: ChildrenPar?) {
        args?.let {
            replaceFragment(
                    R.id.containerNavigation,
                    FirstSubCategoryFragment.newInstance(args),
                    null,
                    TAG,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
            )
        }
    }

    /**
     * Switches the bottom bar to home and pops back before starting ProductFragment on the "HOME"
     * stack. Name and id must be non-null because of the !! assertions; type may be null.
     */
    override fun onProduct(categoryName: Name?, categoryId: Int?, categoryType: String?) {

        // A null context leaves activity null, so the tab switch and back press are skipped, but
        // the product screen is still started.
        val activity = context as MainActivity?
        activity?.findViewById<BottomNavigationView>(R.id.bottomBar)?.selectedItemId = R.id.navigation_home
        activity?.onBackPressed()

        val args = Bundle()
        args.putParcelable("categoryName", categoryName!!)
        args.putInt("categoryId", categoryId!!)
        args.putString("categoryType", categoryType)

        val fragment = ProductFragment.newInstance()
        fragment.arguments = args
        // Nothing is started when the navigator is null.
        multipleStackNavigator?.start(fragment, "HOME")
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Delivered on the main thread, including any sticky event already posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CategoryBusService) {
        position = event.position
    }

    override fun openWarningDialog(message: String?) {
        // The presenter calls back asynchronously; isAdded prevents requireContext from throwing
        // once the fragment has been detached.
        if (isAdded) {
            val dialog = Dialog(requireContext())
            val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
            view.findViewById<TextView>(R.id.txtMessage).text = message
            dialog.setContentView(view)
            view.findViewById<Button>(R.id.btnOk).setOnClickListener { dialog.dismiss() }
            // A touch outside the dialog does not close it; the OK button dismisses it.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }
}
