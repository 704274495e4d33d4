package com.talrerex.android.vipbrands.ui.cashWithPayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.talrerex.android.vipbrands.R

class CashWithPaymentFragment : Fragment() {
    var codFeeParam: String? = null
    companion object {
        fun newInstance(): CashWithPaymentFragment {
            return CashWithPaymentFragment()
        }

        /**
         * The fee text is kept only in codFeeParam, not in the fragment's arguments.
         */
        fun newInstance(param: String): CashWithPaymentFragment {
            val fragment = CashWithPaymentFragment()
            fragment.codFeeParam = param
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cash_with_payment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // onActivityCreated runs after onCreateView, which always returns an inflated view, so
        // view is set here.
        val codTextview: TextView = view!!.findViewById(R.id.cod_detail_text_view)
        // codFeeParam fills the cod_detail_text format; after the no-argument newInstance it is
        // still null.
        codTextview.text = getString(R.string.cod_detail_text, codFeeParam)
    }
}
