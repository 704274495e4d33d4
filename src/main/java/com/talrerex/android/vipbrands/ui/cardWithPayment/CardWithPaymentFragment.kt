package com.talrerex.android.vipbrands.ui.cardWithPayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner

import androidx.fragment.app.Fragment

import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.card.Set
import com.talrerex.android.vipbrands.ui.newAddress.CustomArrayAdapter

import java.util.Calendar

/**
 * Card form of the payment screen (name, number in four groups, month, year, CVV, save switch),
 * which the screen reads by id. With saved cards, a picker chooses between a new card and a saved
 * one, and tells the screen through GlobalApp "newOrExisting" and "selectedCardPosition".
 */
class CardWithPaymentFragment : Fragment() {
    var cardAvailability: Boolean = false

    companion object {
        fun newInstance(cardAvailability: Boolean): CardWithPaymentFragment {
            val fragment = CardWithPaymentFragment()
            fragment.cardAvailability = cardAvailability
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_with_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val year = Calendar.getInstance().get(Calendar.YEAR)
        view.findViewById<Spinner>(R.id.spnMonth).adapter = CustomArrayAdapter(requireContext(), (1..12).map { it.toString() })
        view.findViewById<Spinner>(R.id.spnYear).adapter = CustomArrayAdapter(requireContext(), (year..year + 10).map { it.toString() })

        GlobalApp.putData("newOrExisting", "new")
        @Suppress("UNCHECKED_CAST")
        val savedCards = GlobalApp.getData("savedCards") as? ArrayList<Set>
        if (cardAvailability && !savedCards.isNullOrEmpty()) {
            val names = arrayListOf(getString(R.string.new_card))
            savedCards.forEach { names.add("${it.cardNumber} ${it.expireMonth}/${it.expireYear}") }
            view.findViewById<Spinner>(R.id.spnSavedCards).apply {
                visibility = View.VISIBLE
                adapter = CustomArrayAdapter(requireContext(), names)
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                        // Entry 0 is a new card; entry n is saved card n - 1.
                        GlobalApp.putData("newOrExisting", if (position == 0) "new" else "existing")
                        GlobalApp.putData("selectedCardPosition", position - 1)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }
        }
    }
}
