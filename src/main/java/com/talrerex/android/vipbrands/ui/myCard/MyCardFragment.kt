/*
 * Shows a customer's saved payment cards and lets them delete one after confirming. initView reads
 * apiKey and customerId from the default shared preferences and asks MyCardPresenterImpl for the
 * cards. setCards then builds an AllCardAdapter over the returned list. A confirmed delete goes
 * back to the presenter with the card id and row position, and removeCard drops that row from the
 * same list the adapter shows. Both dialogs are built only while the fragment is added.
 */
package com.talrerex.android.vipbrands.ui.myCard

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.card.Set
import com.talrerex.android.vipbrands.event.OnCardDeleteListener
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity

class MyCardFragment : BaseFragment(), MyCardView {
    /**
     * cards is the very list handed to the adapter, so removing from it before notifyItemRemoved
     * keeps the adapter's count and rows consistent.
     */
    override fun removeCard(position: Int) {
        cards?.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    var rootView: View? = null
    private lateinit var toolbarMyCards: Toolbar

    var apiKey: String? = null
    var customerId: Int? = null
    private val mPresenter by lazy { MyCardPresenterImpl<MyCardView>() }
    private lateinit var adapter: AllCardAdapter
    private var cards: ArrayList<Set>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_my_card, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    override fun initView() {
        toolbarMyCards = rootView?.findViewById<Toolbar>(R.id.toolbarMyCards) as Toolbar
        updateToolbar()

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        apiKey = sharedPreferences?.getString("apiKey", null)
        // A missing customerId reads as 0, and a missing apiKey stays null and is passed on as it
        // is.
        customerId = sharedPreferences?.getInt("customerId", 0)

        mPresenter.getCards(this, apiKey, customerId)
    }

    fun updateToolbar() {
        // The host must be a MainActivity, because the back arrow passes it to onBackPressed.
        val activity = this.context as MainActivity

        toolbarMyCards.title = resources.getString(R.string.my_credit_cards)
        toolbarMyCards.logo = null

        toolbarMyCards.menu.clear()
        toolbarMyCards.inflateMenu(R.menu.action_my_credit_card)

        toolbarMyCards.setNavigationIcon(R.drawable.back_copy_2)

        toolbarMyCards.setNavigationOnClickListener { view -> onBackPressed(activity) }
    }

    /**
     * With fromDelete false, pressing OK also goes back and leaves the screen; with it true, only
     * the dialog closes. requireContext throws IllegalStateException when the fragment is
     * detached, and that is caught so nothing is shown.
     */
    override fun openWarningDialog(message: String, fromDelete: Boolean) {
        try {
            if (isAdded) {
                val dialog = Dialog(requireContext())

                val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)

                view.findViewById<TextView>(R.id.txtMessage).text = message

                dialog.setContentView(view)

                view.findViewById<Button>(R.id.btnOk).setOnClickListener {
                    dialog.dismiss()
                    if (!fromDelete) {
                        onBackPressed(context as? MainActivity)
                    }
                }

                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        } catch (e: IllegalStateException) {
            // the fragment is no longer attached; nothing to show
        }
    }

    /**
     * A non-null list replaces the adapter entirely. A null list shows the no_card warning, whose
     * OK also navigates back.
     */
    override fun setCards(cards: ArrayList<Set>?) {
        if (cards != null) {
            this.cards = cards
            val rvAddress = rootView?.findViewById<View>(R.id.rvMyCard) as? RecyclerView
            rvAddress?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            adapter = AllCardAdapter(context, cards, object : OnCardDeleteListener {
                override fun onDeleteCard(position: Int) {
                    // Looks the card up by the reported position in the same list the adapter
                    // shows.
                    showRemoveCardDialog(cards[position].id, position)
                }
            })

            rvAddress?.adapter = adapter
        } else {
            if (isAdded) {
                openWarningDialog(resources.getString(R.string.no_card), false)
            }
        }
    }

    private fun showRemoveCardDialog(cardId: Int?, position: Int) {
        if (isAdded) {
            val dialog = Dialog(requireContext())

            val view = layoutInflater.inflate(R.layout.abc_alert_dialog_shopping, null)
            dialog.setContentView(view)
            val window = dialog.window
            // Integer division rounds the width down to a multiple of 100, so 1080 becomes 1000,
            // and the height wraps the content.
            window?.setLayout(getWidth(context) / 100 * 100, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Reuses the shopping confirmation layout: its question title is hidden, and the two
            // buttons are relabelled with the cancel and delete_card strings.
            view.findViewById<TextView>(R.id.txtTitleQue).visibility = View.GONE
            view.findViewById<TextView>(R.id.txtTitleShopping).text = resources.getString(R.string.que_delete_card)

            view.findViewById<Button>(R.id.btnContinueShopping).text = resources.getString(R.string.cancel)
            view.findViewById<Button>(R.id.btnContinueShopping).setOnClickListener {
                dialog.dismiss()
            }
            view.findViewById<Button>(R.id.btnViewCart).text = resources.getString(R.string.delete_card)

            view.findViewById<Button>(R.id.btnViewCart).setOnClickListener {
                // The presenter gets both the card id for the request and the row position.
                mPresenter.deleteCard(this, apiKey, customerId, cardId, position)
                dialog.dismiss()
            }

            // Unlike the warning dialog, a tap outside cancels the delete, which leaves the card
            // in place.
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    companion object {

        fun newInstance(): MyCardFragment {
            return MyCardFragment()
        }
    }
}
