package com.talrerex.android.vipbrands.ui.shopping.shoppingCredit

import android.Manifest
import android.app.Activity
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
import com.talrerex.android.vipbrands.data.remote.model.account.ContactModel
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.contact.ContactListActivity
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil

/**
 * Flow: log in if there is no apiKey, get READ_CONTACTS, then open the external number picker or,
 * if none exists, the in-app contact list. The chosen numbers go to the presenter.
 */
class ShoppingCreditActivity : BaseActivity(), ShoppingCreditView {

    /**
     * The activity request codes (0, 1, 3) must stay distinct because onActivityResult tells
     * results apart by them. Code 2 is only for the permission request.
     */
    val TASK_REQUEST_LOGIN = 0
    val TASK_REQUEST_PHONE = 1
    val TASK_REQUEST_CONTACTS = 3
    val MY_PERMISSIONS_REQUEST_READ_CONTACTS = 2

    private var preferences: SharedPreferences? = null
    var apiKey: String? = null
    var customerId: Int? = null
    var openCustomContactList = false

    private val mPresenter: ShoppingCreditPresenterImpl<ShoppingCreditView> by lazy {
        ShoppingCreditPresenterImpl<ShoppingCreditView>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopping_credit)

        initView()
    }

    fun initView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // A null apiKey means not logged in. A missing customerId reads as 0.
        apiKey = preferences?.getString("apiKey", null)
        customerId = preferences?.getInt("customerId", 0)

        openContacts()
    }

    override fun openWarningDialog(title: String?, message: String?) {
        findViewById<View>(R.id.dialogLayout)?.visibility = View.VISIBLE

        val tvMessage = findViewById<View>(R.id.dialogLayout)?.findViewById<TextView>(R.id.txtMessage)
        tvMessage?.text = message

        if (title != null) {
            val tvTitle = findViewById<View>(R.id.dialogLayout)?.findViewById<TextView>(R.id.txtTitle)
            tvTitle?.text = resources?.getString(R.string.information)
        }

        val btnOk = findViewById<View>(R.id.dialogLayout)?.findViewById<Button>(R.id.btnOk)
        btnOk?.setSafeOnClickListener  {
            // Matching on the exact message text decides the button's effect. The permission
            // prompt asks for permission again; any other message closes the screen.
            if (message == resources?.getString(R.string.permission_info_message)){
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS
                )
            } else {
                finish()
            }
            findViewById<View>(R.id.dialogLayout)?.visibility = View.GONE
        }
    }

    private fun showInformationDialog() {
        if (!isFinishing) {
            val informationDialogLayout: View? = findViewById<View>(R.id.informationDialogLayout)
            informationDialogLayout?.visibility = View.VISIBLE

            val txtTitle = informationDialogLayout?.findViewById<TextView>(R.id.txtTitle)
            txtTitle?.text = resources.getString(R.string.permission_info_message)

            val btnDone = informationDialogLayout?.findViewById<Button>(R.id.btnDone)
            btnDone?.text = resources.getString(R.string.done)

            btnDone?.setSafeOnClickListener {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS
                )

                // The outcome arrives in onRequestPermissionsResult, which calls openContacts
                // again when granted.
                informationDialogLayout?.visibility = View.GONE
            }

            val btnCancel = informationDialogLayout?.findViewById<Button>(R.id.btnCancel)
            btnCancel?.text = resources.getString(R.string.cancel)
            btnCancel?.setOnClickListener {
                finish()
            }
        }
    }

    fun openContacts() {
        // A RESULT_OK from login reloads the preferences and re-enters this method.
        if (apiKey == null) {
            val intent = Intent(this, LoginActivity::class.java)
            startActivityForResult(intent, TASK_REQUEST_LOGIN)
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showInformationDialog()
                // Stop here; the flow resumes from the dialog's permission request.
                return
            }

            try {
                // If no activity handles this action, the catch falls back to the in-app list. The
                // flag makes a later non-OK TASK_REQUEST_PHONE result keep the screen open.
                val phoneIntent = Intent("intent.action.INTERACTION_TOPMENU")
                phoneIntent.putExtra("additional", "phone-multi")
                phoneIntent.putExtra("maxRecipientCount", 1000)
                phoneIntent.putExtra("FromMMS", true)
                startActivityForResult(phoneIntent, TASK_REQUEST_PHONE)
            } catch (e: ActivityNotFoundException) {
                openCustomContactList = true
                getContacts()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContacts()
            } else {
                finish()
            }
        }
    }

    private fun getContacts() {
        val contacts = ArrayList<ContactModel>()
        var phones : Cursor? = null
        try {
            phones = applicationContext.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null
            )

            // Only the first phone row of each contact id is examined. If that row is skipped
            // below, the contact's other numbers are never tried.
            val dups = HashSet<String>()
            phones?.let {
                val contactId = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
                val nameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)

                // On an empty cursor the first getString throws. The catch then leaves the list
                // empty, and the in-app list still opens. An exception mid-loop keeps the contacts
                // gathered so far.
                phones.moveToFirst()
                do {
                    val id = phones.getString(contactId)
                    if (!dups.contains(id)) {
                        dups.add(id)
                        val name = phones.getString(nameIndex)
                        val phoneNumber = phones.getString(numberIndex)

                        // Rows with a null name or number, or a number containing "*", are
                        // dropped.
                        if (phoneNumber != null && !phoneNumber.contains("*") && name != null) {
                            contacts.add(ContactModel(name, phoneNumber))
                        }
                    }
                } while (phones.moveToNext())
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            phones?.close()
        }

        // Names are non-null here because null ones were filtered above. The case-insensitive
        // order puts "alice" before "Bob".
        val sortedContacts = contacts.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name!! })

        // ContactListActivity reads the list from this key. On RESULT_OK the same key holds the
        // selection, which is read back and removed.
        GlobalApp.putData("contacts", sortedContacts)

        val contactListIntent = Intent(this, ContactListActivity::class.java)
        startActivityForResult(contactListIntent, TASK_REQUEST_CONTACTS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if ( requestCode == TASK_REQUEST_LOGIN ) {
            if ( resultCode == Activity.RESULT_OK ) {
                apiKey = preferences?.getString("apiKey", null)
                customerId = preferences?.getInt("customerId", 0)

                // Set before re-entering so later screens can see where the login came from.
                GlobalApp.putData("comeFrom", "credit")
                openContacts()
            } else {
                finish()
            }
        } else if ( requestCode == TASK_REQUEST_PHONE ) {
            if ( resultCode == Activity.RESULT_OK ) {
                if (data != null){
                    val b = data.extras
                    val result = b?.getStringArrayList("result")
                    // An empty or missing "result" list sends nothing and leaves the screen open.
                    if (result != null && result.size > 0) {
                        val phoneNumbers = BaseUtil.getPhoneNameList(result, this)
                        mPresenter.setContacts(this, apiKey, customerId, phoneNumbers,  resources?.getString(R.string.numbers_added))
                    }
                }
            } else if (openCustomContactList) {
                // do nothing
            } else {
                finish()
            }
        } else if (requestCode == TASK_REQUEST_CONTACTS) {
            if ( resultCode == Activity.RESULT_OK ) {
                // A value of another type under this key yields null, so nothing is sent.
                val contacts = GlobalApp.getData("contacts") as? List<ContactModel>
                GlobalApp.removeData("contacts")

                if (contacts != null && contacts.size > 0) {
                    val phoneNumbers = BaseUtil.getContactList(contacts)
                    mPresenter.setContacts(this, apiKey, customerId, phoneNumbers, resources?.getString(R.string.numbers_added))
                }
            } else {
                finish()
            }
        }
    }
}
