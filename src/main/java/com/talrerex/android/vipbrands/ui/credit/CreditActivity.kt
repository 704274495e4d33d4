/*
 * Shows the shopping-credit screen and runs the flow for inviting contacts. On creation it opens
 * the Room database and reads localized credit texts from it. It then reads the login data and
 * language from default shared preferences, and the invitations and credit from the launching
 * intent. With these it places either EarnCreditFragment or CreditInformationFragment in the
 * container. When invitations exist, the add-contact button leads through login, the contacts
 * permission and a contact picker. Each of those steps comes back through onActivityResult or
 * onRequestPermissionsResult before the chosen contacts are handed to the presenter.
 */
package com.talrerex.android.vipbrands.ui.credit

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.remote.model.account.ContactModel
import com.talrerex.android.vipbrands.data.remote.model.account.CreditSet
import com.talrerex.android.vipbrands.data.remote.model.account.Invitation
import com.talrerex.android.vipbrands.data.remote.model.init.CreditContents
import com.talrerex.android.vipbrands.data.remote.model.init.EarnCredit
import com.talrerex.android.vipbrands.data.remote.model.init.ShoppingCredit
import com.talrerex.android.vipbrands.data.remote.model.init.ShoppingCreditEarningInfo
import com.talrerex.android.vipbrands.data.remote.model.init.ShoppingCreditInfo
import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.CreditInformation.CreditInformationFragment
import com.talrerex.android.vipbrands.ui.contact.ContactListActivity
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.extension.replaceFragment
import kotlinx.android.synthetic.main.activity_credit.*

class CreditActivity : BaseActivity(), CreditView {

    // Built by getTexts from the database row and stays null when that row is missing, in which
    // case every fragment text passed on is null.
    var creditContents: CreditContents? = null
    var apiKey: String? = null
    lateinit var appDatabaseCredit: AppDatabase
    lateinit var daoCredit: Dao
    var customerId: Int? = null
    var language: String? = null
    // The request codes 0, 1 and 3 let onActivityResult tell the login, external picker and
    // contact-list results apart. Code 2 is kept separate for the permission request.
    var TASK_REQUEST_LOGIN: Int = 0
        private set
    val TASK_REQUEST_PHONE: Int = 1
    val TASK_REQUEST_CONTACTS: Int = 3
    // showFragment chooses the fragment from this object's invitations. initViews sets it first,
    // and updatePage replaces it later.
    var creditInformation = CreditSet()
    private var preferences: SharedPreferences? = null
    val MY_PERMISSIONS_REQUEST_READ_CONTACTS = 2
    private val mPresenter by lazy { CreditPresenterImpl<CreditView>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit)
        // The database and DAO must be assigned before initViews, because getTexts reads daoCredit
        // at once.
        appDatabaseCredit = AppDatabase.getInstance(this)!!
        daoCredit = appDatabaseCredit.appDao()
        initViews()
    }

    private fun initViews() {
        updateToolbar()
        getTexts()
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        apiKey = preferences?.getString("apiKey", null)
        // getInt falls back to 0 when no customer id has been stored.
        customerId = preferences?.getInt("customerId", 0)
        language = preferences?.getString("language", null)
        val bundle = intent?.extras
        val invitations = bundle?.getParcelableArrayList<Invitation>("invitationList")
        // Gives 0 when extras exist without a "credit" key, and null when the intent has no extras
        // at all.
        val credit = bundle?.getInt("credit")
        creditInformation.invitations = invitations
        creditInformation.credit = credit
        showFragment()
    }

    /**
        if invitation list is missing or empty, showing EarnCreditFragment
        else showing CreditInformationFragment
     */
    private fun showFragment() {

        // English is the default. Only a language value of exactly "ar" switches to the Arabic
        // texts, so a null or any other language keeps English.
        var earnCredit = creditContents?.shoppingCreditEarningInfo?.content?.en
        var creditInfoText = creditContents?.shoppingCredit?.content?.en

        if (language == "ar") {
            earnCredit = creditContents?.shoppingCreditEarningInfo?.content?.ar
            creditInfoText = creditContents?.shoppingCredit?.content?.ar
        }
        if (creditInformation.invitations.isNullOrEmpty()) {
            lytAddContact?.visibility = View.GONE
            replaceFragment(
                R.id.creditContainer,
                EarnCreditFragment.newInstance(creditInfoText),
                ""
            )
        } else {
            lytAddContact?.visibility = View.VISIBLE
            // The add-contact label uses the earning-info text, while EarnCreditFragment gets the
            // shopping-credit text.
            txtAddContact.text = BaseUtil.fromHtml(earnCredit)
            // The listener is set again on every showFragment call, including calls from
            // updatePage.
            btnAddContact.setSafeOnClickListener {
                openContacts()
            }
            replaceFragment(
                R.id.creditContainer,
                CreditInformationFragment.newInstance(language, customerId, apiKey, creditContents, creditInformation),
                ""
            )
        }
    }

    private fun updateToolbar() {
        toolbarCredit?.title = resources.getString(R.string.shopping_credit)
        toolbarCredit?.setNavigationIcon(R.drawable.back_copy_2)
        toolbarCredit?.setNavigationOnClickListener {
            // Returns RESULT_OK to the caller, the same as onBackPressed.
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun getTexts() {
        // With no stored row, creditContents keeps its previous value, null on first load.
        val creditInfo = daoCredit.creditInfo
        if (creditInfo != null){
            // Each Name is built with the Arabic column first and the English column second.
            val earnCredit = EarnCredit(Name(creditInfo.colEarnCreditAr, creditInfo.colEarnCreditEn))
            val shoppingCredit = ShoppingCredit(Name(creditInfo.colShoppingCreditAr, creditInfo.colShoppingCreditEn))
            val shoppingCreditInfo = ShoppingCreditInfo(Name(creditInfo.colShoppingCreditInfoAr, creditInfo.colShoppingCreditInfoEn))
            val shoppingCreditEarningInfo = ShoppingCreditEarningInfo(Name(creditInfo.colShoppingCreditEarningInfoAr, creditInfo.colShoppingCreditEarningInfoEn))
            creditContents = CreditContents(earnCredit,shoppingCredit,shoppingCreditInfo,shoppingCreditEarningInfo)
        }
    }

    // The gates run in order: no apiKey goes to login, a missing permission shows the explanation
    // dialog, and otherwise a picker is launched. Login and permission results both call back into
    // this method to retry.
    fun openContacts() {
        if (apiKey == null)
            startActivityForResult(Intent(this, LoginActivity::class.java), TASK_REQUEST_LOGIN)
        else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                showInformationDialog()
            } else {
                try {
                    // Launches an activity by a custom action string with multi-select extras. Its
                    // result arrives under TASK_REQUEST_PHONE as a "result" string list.
                    val intent =  Intent("intent.action.INTERACTION_TOPMENU")
                    intent.putExtra("additional", "phone-multi")
                    intent.putExtra("maxRecipientCount", 1000)
                    intent.putExtra("FromMMS", true)
                    startActivityForResult(intent, TASK_REQUEST_PHONE)
                } catch (e: ActivityNotFoundException) {
                    getContacts()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the contacts request is handled. A grant reruns openContacts, which now passes the
        // permission check, and a denial or cancellation does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContacts()
            }
        }
    }

    // Replaces the shown data and redraws, so the choice between the two fragments is made again.
    override fun updatePage(creditInfo: CreditSet) {
        creditInformation = creditInfo
        showFragment()
    }

    private fun getContacts() {
        var list: MutableList<ContactModel> = ArrayList()
        var cursor: Cursor? = null
        try {
            cursor = this@CreditActivity.applicationContext.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null)

            // If the query returns null, the column indexes are null and the first !! throws. The
            // catch then leaves the list empty, but the contact list screen still opens.
            val contactIdIndex = cursor?.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
            val nameIndex = cursor?.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val phoneNumberIndex = cursor?.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            cursor?.moveToFirst()
            // Only the first phone row seen for each contact id is considered. For example, a
            // contact with two numbers yields only its first row, and if that row's number
            // contains "*" the contact is still marked as seen, so its other numbers are skipped.
            val idSet = hashSetOf<String?>()
            do {
                val cId = cursor?.getString(contactIdIndex!!)
                if (!idSet.contains(cId)) {
                    idSet.add(cId)
                    val name = cursor?.getString(nameIndex!!)
                    val number = cursor?.getString(phoneNumberIndex!!)
                    if (number != null && !number.contains("*") && name != null)
                        list.add(ContactModel(name, number))
                }
            } while (cursor?.moveToNext()!!)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        finally {
            cursor?.close()
        }
        val sortedList = list.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name!! })

        // The list is passed through GlobalApp under "contacts". The TASK_REQUEST_CONTACTS branch
        // reads and removes the same key.
        GlobalApp.putData("contacts", sortedList)
        startActivityForResult(Intent(this, ContactListActivity::class.java), TASK_REQUEST_CONTACTS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TASK_REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                // After a successful login, the credentials are re-read because LoginActivity
                // stored them in preferences. Invitations are fetched, and openContacts is
                // retried, which now passes the apiKey gate.
                apiKey = preferences?.getString("apiKey", null)
                customerId = preferences?.getInt("customerId", 0)
                mPresenter.getInvitations(this, apiKey, customerId)
                openContacts()
            }
        } else if (requestCode == TASK_REQUEST_PHONE) {
            if (resultCode == RESULT_OK && data?.extras != null) {
                val extras = data.extras
                val contactList = extras?.getStringArrayList("result")
                // An empty or missing selection sends nothing to the presenter.
                if (contactList != null && contactList.size > 0) {
                    val finalContactList = BaseUtil.getPhoneNameList(contactList, this)
                    mPresenter.setContacts(this, apiKey, customerId, finalContactList)
                }
            }
        } else if (requestCode == TASK_REQUEST_CONTACTS) {
            if (resultCode == RESULT_OK) {
                // The safe cast gives null if something else is stored under the key. The key is
                // removed only when the result is RESULT_OK.
                val contactList = GlobalApp.getData("contacts") as? List<ContactModel>
                GlobalApp.removeData("contacts")
                if (contactList != null && contactList.isNotEmpty()) {
                    val finalContactList = BaseUtil.getContactList(contactList)
                    mPresenter.setContacts(this, apiKey, customerId, finalContactList)
                }
            }
        }
    }

    // Only the OK button closes the dialog, because touches outside are ignored. Showing is
    // skipped while the activity is finishing, since the window is going away.
    override fun openWarningDialog(message: String?) {
        val builder = Dialog(this)
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        view?.findViewById<TextView>(R.id.txtMessage)?.text = message
        builder.setContentView(view)
        view?.findViewById<Button>(R.id.btnOk)?.setSafeOnClickListener {
            builder.dismiss()
        }
        builder.setCanceledOnTouchOutside(false)
        if (!isFinishing)
            builder.show()
    }

    // Explains why the contacts permission is needed before the system prompt appears. Done
    // requests it with code 2, which leads to onRequestPermissionsResult, and Cancel just closes
    // the dialog.
    private fun showInformationDialog() {
        if (!isFinishing) {
            val builder = Dialog(this)
            val view = layoutInflater.inflate(R.layout.alert_dialog_approve, null)
            builder.setContentView(view)
            view?.findViewById<TextView>(R.id.txtTitle)?.text = resources.getString(R.string.permission_info_message)
            view?.findViewById<Button>(R.id.btnDone)?.text = resources.getString(R.string.done)
            view?.findViewById<Button>(R.id.btnDone)?.setOnClickListener {
                ActivityCompat.requestPermissions(this,
                    arrayOf<String>(Manifest.permission.READ_CONTACTS),
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS)
                builder.dismiss()
            }

            view?.findViewById<Button>(R.id.btnCancel)?.text = resources.getString(R.string.cancel)
            view?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
                builder.dismiss()
            }
            builder.setCanceledOnTouchOutside(true)
            builder.show()
        }

    }

    override fun onBackPressed() {
        // setResult must come before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK)
        finish()
        super.onBackPressed()
    }
}
