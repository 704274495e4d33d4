/*
 * Shows the contact list handed over through the GlobalApp store under the "contacts" key and lets
 * the user toggle each contact's isCheck flag. initView takes the list out of the store and
 * removes the key. Done puts the same, now edited, list back only when it is non-empty and returns
 * RESULT_OK, while the toolbar back arrow just finishes. onDestroy puts the list back during a
 * configuration change so the recreated activity finds it again in initView.
 */
package com.talrerex.android.vipbrands.ui.contact

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.account.ContactModel
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.ui.BaseActivity

class ContactListActivity : BaseActivity() {

    /**
     * Null until initView runs, and stays null when the store held no list or held a value of
     * another type.
     */
    var contactList: List<ContactModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_list_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setNavigationIcon(R.drawable.back_copy_2)
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.txtDone)?.setOnClickListener {
            val extra = contactList
            if (extra != null) {
                if (extra.size > 0)
                    GlobalApp.putData("contacts", extra)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
        initView()
    }

    override fun onDestroy() {
        // initView removed the key, so without this the recreated activity after a rotation would
        // find no list and show nothing.
        if (isChangingConfigurations) {
            contactList?.let { GlobalApp.putData("contacts", it) }
        }
        super.onDestroy()
    }

    private fun initView() {
        contactList = GlobalApp.getData("contacts") as? List<ContactModel>
        GlobalApp.removeData("contacts")
        if (contactList != null) {
            if (contactList!!.size > 0) {
                findViewById<RecyclerView>(R.id.rvContacts)?.layoutManager =
                    LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                val adapter = ContactListAdapter(contactList, object : CustomItemClickListener {
                    override fun onItemClick(v: View, position: Int) {
                        contactList!![position].isCheck = !contactList!![position].isCheck
                    }

                })
                findViewById<RecyclerView>(R.id.rvContacts)?.adapter = adapter
            }
        }
    }
}
