/*
 * Builds the click listener for the payment method list. A tap marks one entry selected, sets
 * paymentType to "cc" or "cod", refreshes the bottom totals and swaps the fragment in
 * flPaymentMethod.
 */
package com.talrerex.android.vipbrands.ui.payment

import android.view.View

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.event.OnItemClickPaymentListener
import com.talrerex.android.vipbrands.ui.cardWithPayment.CardWithPaymentFragment
import com.talrerex.android.vipbrands.ui.cashWithPayment.CashWithPaymentFragment
import com.talrerex.android.vipbrands.util.extension.replaceFragment

/**
 * Selects the tapped payment method: the card one (both card images) shows the card form, the
 * other the cash on delivery text; the totals follow.
 */
fun paymentMethodClickListener(list: ArrayList<PaymentMethod>, activity: PaymentActivity) = object : OnItemClickPaymentListener {

    override fun onItemClick(v: View, position: Int) {
        onSelectedItemClick(position)
    }

    override fun onSelectedItemClick(position: Int) {
        for (i in list.indices) {
            // Clears every other entry, so only the tapped position stays selected.
            list[i].isSelected = i == position
        }
        // Both image flags must be true for the card branch; null or false on either falls to
        // cash.
        if (list[position].imageFirst == true && list[position].imageSecond == true) {
            activity.paymentType = PAYMENT.CREDIT_CARD.paymentVal
            activity.initPaymentBottomLayout()
            // The card fragment gets cardAvailability and the cash one codFeeString, each read
            // from the activity at tap time.
            activity.replaceFragment(R.id.flPaymentMethod, CardWithPaymentFragment.newInstance(activity.cardAvailability), "")
        } else {
            activity.paymentType = PAYMENT.CASH.paymentVal
            activity.initPaymentBottomLayout()
            activity.replaceFragment(R.id.flPaymentMethod, CashWithPaymentFragment.newInstance(activity.codFeeString), "")
        }
    }
}
