/*
 * Presenter for the account tab. Row clicks go straight to the view. The address and invitation
 * requests each build a new NetworkModule, run on the io scheduler and deliver their results to
 * the view on the main thread. The returned subscriptions are not kept, so a request is not
 * cancelled when the view goes away.
 */
package com.talrerex.android.vipbrands.ui.account

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AccountPresenterImpl<V : AccountView> : AccountPresenter<V> {

    /**
     * A null position is passed through unchanged; the view decides what it means.
     */
    override fun onItemClick(view: V, position: Int?) {
        view.openActivity(position)
    }

    /**
     * "404.0404" or an empty set means no address yet; any other code or a failure shows the
     * message, which also closes the loading view.
     */
    override fun getAddress(view: V, apiKey: String, customerId: Int) {
        NetworkModule().getAddress("YOUR_API_KEY", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ address ->
                when (address.code) {
                    "200.0000" -> {
                        // Collects the addresses in server order.
                        val addressList = ArrayList<AddressModel>()
                        address.result?.set?.filterNotNull()?.forEach {
                            // Maps each non-null address to an AddressModel, using the English
                            // names of the country, state and city. An isCurrent of "y" becomes
                            // true and any other value, including null, becomes false. An empty
                            // string is passed after the combined number.
                            addressList.add(AddressModel(it.id!!, it.name?.firstName, it.name?.lastName, it.address,
                                it.country?.name?.en, it.state?.name?.en, it.city?.name?.en, it.phoneNumber?.countryCode,
                                it.phoneNumber?.combinedNumber, "", it.isCurrent == "y"))
                        }
                        // A "200.0000" with a null or empty set yields an empty list, so the view
                        // is told there is no address but still receives the empty list.
                        view.openAddressActivity(addressList.isNotEmpty(), addressList)
                    }
                    "404.0404" -> view.openAddressActivity(false, null)
                    else -> view.openWarningDialog(address.message)
                }
            }, { view.openWarningDialog(it.message) })
    }

    override fun getInvitations(view: V, apiKey: String, customerId: Int?) {
        // Only the first page is asked for: the last argument is fixed at 0, as in the credit
        // screen.
        NetworkModule().getInvitations("YOUR_API_KEY", apiKey, customerId, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The credit info is handed over before setInvitationLoaded, so the view already
                // has the text when it is told loading is done.
                if (it.code == "200.0000") {
                    view.updateDetailText(it.result?.set)
                    view.setInvitationLoaded()
                } else view.openWarningDialog(it.message)
            }, { view.openWarningDialog(it.message) })
    }
}
