package com.talrerex.android.vipbrands.ui.CreditInformation

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CreditInformationPresenterImpl<V : CreditInformationView> : CreditInformationPresenter<V> {
    override fun getInvitations(view: V,apiKey:String?,customerId:Int?,offset:Int) {
        // The request runs on the io scheduler, and results arrive on the main thread so
        // loadContacts can update the adapter.
        NetworkModule().getInvitations("YOUR_API_KEY",apiKey,customerId,offset)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getInvitations: $it")
            }
            .doOnError {
                Log.d("TAG", "getInvitations: $it")
            }
            .subscribe({
                // Only the exact response code "200.0000" passes invitations on to the view; any
                // other code or a failure lets the view ask for the same page again.
                if (it.code == "200.0000") {
                    it.result?.set?.let {
                        view.loadContacts(it.invitations!!)
                    }

                } else view.loadFailed()
            }, {
                view.loadFailed()
            })
    }


}
