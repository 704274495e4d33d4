/*
 * Shows a customer's available credit, the localized text on earning credit and a list of
 * invitations, then loads more invitations as the host activity's scroll view reaches its bottom.
 * newInstance sets the language, ids and credit data on the fragment, and initView reads them once
 * the view exists. At the bottom, the scroll listener raises offset by 50 and asks the presenter
 * for invitations at that offset. The presenter answers through loadContacts, which appends to the
 * adapter, or loadFailed, which takes the offset back. isLoaded and offset are shared by the
 * listener and both callbacks.
 */
package com.talrerex.android.vipbrands.ui.CreditInformation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.account.CreditSet
import com.talrerex.android.vipbrands.data.remote.model.account.Invitation
import com.talrerex.android.vipbrands.data.remote.model.init.CreditContents
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.credit.ContactsAdapter
import com.talrerex.android.vipbrands.ui.credit.CreditActivity
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil

import java.util.ArrayList

class CreditInformationFragment : BaseFragment(),CreditInformationView {


    var language: String? = null
    var customerId: Int? = null
    var apiKey: String? = null
    var creditInformation: CreditSet? = null
    var creditContents: CreditContents? = null
    /**
     * Created on first use, which is the first page request from the scroll listener.
     */
    private val mPresenter by lazy { CreditInformationPresenterImpl<CreditInformationView>() }
    /**
     * True while no page request is pending; cleared before each request and set again by
     * loadContacts or loadFailed, so only one fetch runs at a time.
     */
    var isLoaded: Boolean = true;
    /**
     * Assigned only in initView, and only when the starting invitation list is non-empty.
     */
    lateinit var allContactsAdapter: ContactsAdapter
    var rootView: View? = null
    /**
     * Starts at 0 for the list passed to newInstance, so the first request sent from scrolling
     * uses offset 50.
     */
    var offset = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView=inflater.inflate(R.layout.fragment_credit_information, container, false)
        // Inflate the layout for this fragment
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // When the credit or its conversion is null, the null-safe toInt gives null and the text
        // ends with the word null.
        requireView().findViewById<TextView>(R.id.txtAvailableCredit)?.text="${resources.getString(R.string.available_credit)} ${convertPrice(creditInformation?.credit)?.toInt().toString()}"

        // Any other language, null included, shows the English content.
        if (language == "ar") {
            requireView().findViewById<TextView>(R.id.txtEarnCredit)?.text= BaseUtil.fromHtml(creditContents?.shoppingCreditInfo?.content?.ar)

        } else {
            requireView().findViewById<TextView>(R.id.txtEarnCredit)?.text=BaseUtil.fromHtml(creditContents?.shoppingCreditInfo?.content?.en)

        }
        requireView().findViewById<TextView>(R.id.txtEarnCreditInfo)?.text="* "+ resources.getString(R.string.delivery_status_message)
        // Also read by the scroll listener below to find the last visible row.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // With a null or empty list, no adapter is set and this layout manager is never attached.
        if(creditInformation?.invitations!=null && creditInformation?.invitations?.size!!>0){

            (rootView?.findViewById<View>(R.id.rvContacts) as RecyclerView).let {
                it.layoutManager = layoutManager
                allContactsAdapter = ContactsAdapter(
                    context,
                    (creditInformation?.invitations)!!
                )
                it.adapter = allContactsAdapter
            }

        }
            requireView().findViewById<RecyclerView>(R.id.rvContacts).isFocusable=false

        // Paging works only when the host is a CreditActivity whose scrollView is a
        // NestedScrollView. Otherwise no listener is set.
        val  parentView = activity as? CreditActivity
        val scrollviewfs = parentView?.findViewById<View>(R.id.scrollView)
        val scrollViewS = if (scrollviewfs is NestedScrollView) scrollviewfs else null
        scrollViewS?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                // Bottom test, for example: a 2000 px child in an 800 px viewport fires once
                // scrollY is 1200 or more while moving down.
                if (scrollY >= v.getChildAt(v.getChildCount() - 1)
                        .getMeasuredHeight() - v.getMeasuredHeight()  &&
                    scrollY > oldScrollY
                ) {
                    //bottom of scroll view
                    val visibleItemCount: Int = layoutManager.getChildCount()
                    val totalItemCount: Int = layoutManager.getItemCount()
                    val pastVisibleItems: Int = layoutManager.findFirstVisibleItemPosition()


                    // For example, 10 rows on screen starting at position 40 of 50 gives 50 >= 50,
                    // so a request goes out if none is pending.
                    if (isLoaded && (visibleItemCount + pastVisibleItems) >= totalItemCount
                    ) {
                        // Raised before the call so that loadFailed can take it back.
                        offset+=50
                        isLoaded=false
                        mPresenter.getInvitations(this,apiKey,customerId,offset)
                    }


                }
            }
        })

}
    companion object {
        /**
         * Any parameter may be null. initView reads them all with safe calls.
         */
        fun newInstance(
            lang:String?,
            customerId:Int?,
            apiKey:String?,
            creditContent: CreditContents?,
            creditInfo: CreditSet?
        ) =
            CreditInformationFragment().apply {
                language = lang
                this.customerId = customerId
                this.apiKey = apiKey
                this.creditContents=creditContent
                this.creditInformation=creditInfo
            }
    }

    /**
     * Clears the pending flag first, then appends the page to the existing rows.
     */
    override fun loadContacts(creditInfo: ArrayList<Invitation>) {
        isLoaded=true;
        allContactsAdapter?.add(creditInfo)
    }

    /**
     * Re-enables paging at the page that failed.
     */
    override fun loadFailed() {
        offset-=50
        isLoaded=true
    }
}
