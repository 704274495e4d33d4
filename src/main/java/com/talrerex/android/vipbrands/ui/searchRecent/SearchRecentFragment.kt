/*
 * Lists recent searches inside a parent SearchFragment and forwards taps to it: tapping an entry
 * starts a search for its trimmed text, and the clear label asks the parent to delete the stored
 * searches. The list comes from newInstance and is set as a property, not through arguments, and
 * the views are wired only in onViewCreated. When recents is null, no layout manager, adapter or
 * click handler is installed.
 */
package com.talrerex.android.vipbrands.ui.searchRecent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.RecentSearchTable
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Set as ProductSet
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set as WishListSet
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.search.SearchFragment

import java.util.ArrayList

class SearchRecentFragment : BaseFragment() {
    var recents:List<RecentSearchTable?>?=null
    companion object {
        fun newInstance(recents:List<RecentSearchTable?>) = SearchRecentFragment().apply {
            this.recents=recents
        }
    }
    var apiKey:String?=null
    var customerId:Int?=null
    var isLogin:Boolean=false
    var language:String?=null
    var rootView: View?=null
    var wishList:ArrayList<WishListSet?>?=null
    var currency:Set?=null
    var products:ArrayList<ProductSet?>?=null
    /**
     * Assigned only in initView when recents is non-null; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recentAdapter:RecentSearchAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView=inflater.inflate(R.layout.fragment_search_recent, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        if (recents!=null){
            // The layout manager is attached before the adapter, with vertical orientation and no
            // reversed layout.
            rootView?.findViewById<RecyclerView?>(R.id.rvRecentSearch)?.apply {
                this.layoutManager= LinearLayoutManager(this@SearchRecentFragment.context,RecyclerView.VERTICAL,false)
            }
            recentAdapter= RecentSearchAdapter(context,recents!!,object: CustomItemClickListener{
                override fun onItemClick(v: View, position: Int) {
                    val item=recents!![position]
                    // A null entry or missing text returns without searching; text that trims to
                    // empty still starts a search with an empty query.
                    val query=item?.colRecentSearch?.trim() ?: return
                    // The query goes into the params map under key q and is also passed to
                    // postSearch on its own.
                    val params= hashMapOf<String, Any>()
                    params["q"] = query
                    val fragment=parentFragment
                    // If the parent is not a SearchFragment, the tap does nothing, not even
                    // showing the progress bar.
                    val search= if(fragment is SearchFragment){
                        fragment
                    }else{
                        null
                    }
                    search?.setProgressBarVisibility(true)
                    search?.postSearch(params, query)
                }
            })
            rootView?.findViewById<RecyclerView?>(R.id.rvRecentSearch)?.apply {
                adapter=recentAdapter
            }
            rootView?.findViewById<TextView?>(R.id.recentSearchClear)?.setOnClickListener {
                val fragment=parentFragment
                val search= if(fragment is SearchFragment){
                    fragment
                }else{
                    null
                }
                // Deletion is left to the parent; this fragment does not change its own list or
                // adapter here.
                search?.deleteRecentSearches()
            }
        }
    }

}
