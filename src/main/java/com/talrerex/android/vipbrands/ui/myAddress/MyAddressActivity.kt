/*
 * Hosts the screen that lists the customer's addresses. The list comes either from a parcelable
 * intent extra or from MyAddressPresenterImpl, which reports back through onAddressLoaded, where a
 * new AllAddressAdapter is built over it. The adapter's callbacks change the same models it reads.
 * The fromInit flag makes every resume after the first one fetch the list again, so edits made in
 * other screens show up.
 */
package com.talrerex.android.vipbrands.ui.myAddress

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import com.talrerex.android.vipbrands.event.OnItemClickAddressListener
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.changeAddress.ChangeAddressActivity
import com.talrerex.android.vipbrands.ui.newAddress.NewAddressActivity

import java.util.ArrayList

class MyAddressActivity : BaseActivity(), MyAddressView {
    private val mPresenter: MyAddressPresenterImpl<MyAddressView> by lazy { MyAddressPresenterImpl<MyAddressView>() }
    val addressList = ArrayList<AddressModel>()
    var fromInit = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_address)
        findViewById<Toolbar>(R.id.toolbar).title = resources.getString(R.string.my_address)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_copy_2)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.txtNewAddress).setOnClickListener {
            val intent = Intent(this@MyAddressActivity, NewAddressActivity::class.java)
            intent.putExtra("sendEvent","n")
            intent.putExtra("isAddressListEmpty",false)
            startActivity(intent)
        }
        initView()
    }

    /**
     * Any extras on the launching intent are taken to carry an "addressList" parcelable list; the
     * !! throws if that key is absent.
     */
    fun initView(){
        val address = this@MyAddressActivity.intent?.extras
        if (address==null){
            getAddress()
        }else{
            onAddressLoaded(address.getParcelableArrayList<AddressModel>("addressList")!!)
        }
        // Lets the first onResume after creation skip a second fetch.
        fromInit = true
    }

    override fun finishNewAddress() {
        finish()
    }


    override fun onAddressLoaded(address: ArrayList<AddressModel>) {
        findViewById<RecyclerView>(R.id.rvMyAddress).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // A new layout manager and adapter are set on each load. The adapter wraps this same list,
        // so the isCheck changes made in the callbacks below are what it draws.
        findViewById<RecyclerView>(R.id.rvMyAddress).adapter = AllAddressAdapter(address, object : OnItemClickAddressListener {
            override fun onItemClick(v: View, position: Int) {
                for (i in 0 until address.size) {
                    address[i].isCheck = false
                }
                address[position].isCheck = true

            }

            //ChangeAddressActivity
            override fun onChangeAddressItemClick(address: AddressModel) {
                val intent = Intent(this@MyAddressActivity, ChangeAddressActivity::class.java)
                    intent.putExtra("address", address)
                    startActivity(intent)

            }

            // The value received is the row position from the adapter. It is used as a list index,
            // leaving exactly one model checked.
            override fun onSelectedItemClick(addressId: Int) {
                for (i in 0 until address.size) {
                    address[i].isCheck = false
                }
                address[addressId].isCheck = true
            }
        })
    }

    override fun openWarningDialog(message: String) {
        val dialog = Dialog(this)
        dialog.setContentView(layoutInflater.inflate(R.layout.abc_alert_dialog, null).apply {
            findViewById<TextView>(R.id.txtMessage).text = message
            findViewById<Button>(R.id.btnOk).setOnClickListener { dialog.dismiss() }
        })
        // Only the OK button closes the dialog, since outside touches are disabled; nothing is
        // shown once the activity is finishing.
        dialog.setCanceledOnTouchOutside(false)
        if (!isFinishing) dialog.show()
    }

    override fun onResume() {
        super.onResume()
           // onCreate sets fromInit to true, so the first resume skips the fetch and clears the
           // flag. A resume after returning from NewAddressActivity or ChangeAddressActivity sees
           // false and reloads.
           if(!fromInit) getAddress()
            fromInit = false
    }

    fun getAddress(){
        PreferenceManager.getDefaultSharedPreferences(this).apply {
            // Passes a missing apiKey as null and a missing customerId as 0 to the presenter.
            mPresenter.getAddress(this@MyAddressActivity, getString("apiKey", null), getInt(
                "customerId", 0))
        }


    }

}
