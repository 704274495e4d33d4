/*
 * Builds the home screen: it reads stored profile values from the default SharedPreferences, may
 * prompt for a missing birthday or gender, shows a birthday greeting, wires the toolbar to the
 * activity's drawer and fills a ViewPager with category pages. The categories and starting page
 * come from a sticky CategoryBusService event that onMessageEvent stores, and initViews later uses
 * to build the HomePagerAdapter. Birthday and gender choices go to mPresenter, and its HomeView
 * callbacks setBirthday and setGender write the results back to preferences and report them to
 * EventController and CountlyController. The popupShowDate preference links showBirthdayDialog,
 * which writes it, to initViews, which reads it to space out birthday prompts.
 */
package com.talrerex.android.vipbrands.ui.home

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.PagerTabStrip
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set
import com.talrerex.android.vipbrands.eventbus.CategoryBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.subCategory.SubCategoryFragment
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment(), HomeView {
    private var rootView: View? = null
    /**
     * Filled only by onMessageEvent; it stays null until a CategoryBusService event has been
     * delivered, and initViews then builds no adapter.
     */
    private var mainCategory: ArrayList<Set>? = null
    private var position: Int? = null
    /**
     * Holds the toggle added last, so updateToolbar can detach it before adding a new one instead
     * of stacking drawer listeners.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    private lateinit var toolbarHome: Toolbar
    private val mPresenter by lazy { HomePresenterImpl<HomeView>() }
    var preferences: SharedPreferences? = null
    var birthdate: String? = null
    var apiKey: String? = null
    var customerId: Int? = null
    /**
     * Text in dd/MM/yyyy form as written by showBirthdayDialog; initViews reads it back by fixed
     * character offsets.
     */
    var popupShowDate: String? = null
    var firstName: String? = null
    /**
     * Set when initViews opens the birthday prompt, so the gender prompt is not opened on top of
     * it in the same pass.
     */
    var isBirthdayPopupShown: Boolean = false

    companion object {
        fun newInstance() = HomeFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here, before onActivityCreated, means a sticky category event is handed to
        // onMessageEvent before initViews reads mainCategory and position.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun initViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)

        preferences?.getString("language", null)

        birthdate = preferences?.getString("birthDate", null)

        apiKey = preferences?.getString("apiKey", null)
        Log.d("TAG", "al apikey: ")
        // Defaults to 0 when no customer id is stored.
        customerId = preferences?.getInt("customerId",0)

        popupShowDate = preferences?.getString("popupShowDate", null)

        val gender: String? = preferences?.getString("gender",null)

        firstName = preferences?.getString("firstName", null)

        // Both a missing value and the text "null" count as no birthdate; only users with a stored
        // apiKey are prompted.
        if ((birthdate == "null" || birthdate == null) && apiKey != null) {
            if (popupShowDate == null) {
                isBirthdayPopupShown = true
                showBirthdayDialog()
            }
            else {
                val dateOfDialogShow:Calendar = Calendar.getInstance()
                val today:Calendar = Calendar.getInstance()
                // Offsets follow dd/MM/yyyy: characters 0-2 are the day, 3-5 the month and 6-10
                // the year; the month is reduced by one because Calendar months start at 0, so
                // "03" becomes 2.
                val year:Int = popupShowDate!!.substring(6, 10).toInt()
                val month:Int = popupShowDate!!.substring(3, 5).toInt()-1
                val day: Int = popupShowDate!!.substring(0, 2).toInt()
                dateOfDialogShow.set(year, month, day)
                // Both calendars carry the current time of day and today is created second, so on
                // the saved day itself today is not before it and the prompt shows again.
                if(!today.before(dateOfDialogShow)) {
                    isBirthdayPopupShown = true
                    showBirthdayDialog()
                }
            }
        }

        // The gender prompt is skipped whenever the birthday prompt was opened in this pass, so at
        // most one of the two appears at a time.
        if(!isBirthdayPopupShown && gender == null && apiKey != null) {
            showGenderDialog()
        }
        showBirthdayPage()

        // The !! throws if the view was not inflated or the layout has no toolbarHome.
        toolbarHome = this.rootView?.findViewById(R.id.toolbarHome)!!
        updateToolbar()
        val viewPager = rootView?.findViewById<ViewPager>(R.id.viewPager)
        // Keeps up to 20 pages on each side of the current one alive instead of recreating them
        // while swiping.
        viewPager?.setOffscreenPageLimit(20)
        // Create the adapter from the categories received over the event bus
        if (mainCategory != null && position != null && viewPager != null) {
            // Without both values no adapter is set, homePagerAdapter below is null, and the
            // page-loading calls that follow do nothing.
            viewPager.adapter = HomePagerAdapter(childFragmentManager, mainCategory!!)
        }
        //Safe call for nullable adapter
        val homePagerAdapter: HomePagerAdapter? = viewPager?.adapter as? HomePagerAdapter
        val subCategoryFragment: SubCategoryFragment? =
            homePagerAdapter?.getItem(0) as? SubCategoryFragment
        // Page 0 is asked to load its categories up front because the selection listener only ever
        // loads the page after the selected one.
        subCategoryFragment?.getCategories()
        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Loads the page to the right of the selected one unless it is the last; with 3
                // categories, selecting 1 loads page 2 and selecting 2 loads nothing.
                if (position != mainCategory?.size!! - 1) {
                    val subCategoryFragment: SubCategoryFragment? =
                        homePagerAdapter?.getItem(position + 1) as? SubCategoryFragment
                    subCategoryFragment?.getCategories()
                }
            }
        }
        viewPager?.addOnPageChangeListener(pageChangeListener)
        // setCurrentItem does not report a selection when the pager is already on that item, as it
        // is for 0, so the listener is called by hand after layout through post.
        if ((position != null && position == 0) || NavigationUtil.navigationAvailable) {
            viewPager?.post {
                run {
                    // The posted block runs after the assignment below, so position has become 0
                    // by then even when it was null when this check ran.
                    pageChangeListener.onPageSelected(position!!)
                }
            }
        }
        if (position == null) {
            position = 0
        }
        // Smooth-scrolls to the page chosen by the event, or to page 0 when none was given.
        viewPager?.setCurrentItem(position!!, true)
        requireView().findViewById<PagerTabStrip>(R.id.pagerTabStrip)
            .setTabIndicatorColorResource(R.color.colorGreen)
        requireView().findViewById<PagerTabStrip>(R.id.pagerTabStrip)
            .setPadding(10, 0, 10, 0)
    }

    private fun updateToolbar() {
        // The logo replaces the title, and the menu is cleared so the toolbar shows no actions.
        toolbarHome.logo = resources.getDrawable(R.drawable.vip_brands_full_logo)
        toolbarHome.title = null
        toolbarHome.menu.clear()
        // The host is expected to be MainActivity; any other host makes this cast throw.
        val act: MainActivity? = context as MainActivity?
        val toggle =
            ActionBarDrawerToggle(
                act,
                act?.findViewById<DrawerLayout>(R.id.drawerLayout),
                toolbarHome,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
        val drawerLayout = act?.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Repeated calls would otherwise leave each earlier toggle listening to the same drawer.
        drawerToggle?.let { drawerLayout?.removeDrawerListener(it) }
        drawerLayout?.addDrawerListener(toggle)
        drawerToggle = toggle
        // syncState runs before the custom icon is set, so the hamburger drawable replaces the
        // indicator the toggle installs.
        toggle.syncState()
        toolbarHome.setNavigationIcon(R.drawable.hamburgermenu)
    }

    override fun onStart() {
        super.onStart()
        // onStop unregisters, so this re-registers on return; the check avoids registering twice
        // on the first start, when onAttach has already done it, since EventBus rejects a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }


    /**
     * Sticky delivery hands over an event posted before this fragment registered; the handler only
     * stores values, so a later event does not rebuild the pager until initViews runs again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(categoryMessage: CategoryBusService) {
        position = categoryMessage.position
        mainCategory = categoryMessage.categories
    }

    private fun showBirthdayPage() {
        // Reads the birthdate in yyyy-MM-dd form directly from preferences, where setBirthday
        // stores it.
        val birthdate = preferences?.getString("birthDate", null)
        val apiKey = preferences?.getString("apiKey", null)
        val isBirthdayPageShown = preferences?.getBoolean("isBirthdayPageShown",false)
        var calendarBirthdate = Calendar.getInstance()
        val today = Calendar.getInstance()
        var birthdayGreeting: TextView? = null
        if(birthdate != "null" && birthdate != null && apiKey != null) {
            val year = birthdate?.substring(0,4)?.toInt()
            val month = birthdate?.substring(5,7)?.toInt()
            val day = birthdate?.substring(8,10)?.toInt()
            if (month != null) {
                // Month is reduced by one for Calendar's zero-based months.
                calendarBirthdate.set(year!!, month-1, day!!)
            }
            // Only day and month are compared, so the birth year does not matter; the stored flag
            // limits the greeting to one showing.
            if (today.get(Calendar.DAY_OF_MONTH) == calendarBirthdate.get(Calendar.DAY_OF_MONTH) &&
                    today.get(Calendar.MONTH) == calendarBirthdate.get(Calendar.MONTH) &&
                    isBirthdayPageShown != true)  {
                val editor = preferences?.edit()
                editor?.putBoolean("isBirthdayPageShown", true)
                // commit writes synchronously, so the flag is stored before the dialog appears.
                editor?.commit()
                if (isAdded) {
                    val dialog =
                        Dialog(
                            requireContext(),
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                        )
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    val dialogView: View = layoutInflater.inflate(R.layout.dialog_birthday, null)
                    dialog.setContentView(dialogView)
                    // A tap anywhere on the full-screen greeting closes it.
                    dialogView.setOnClickListener {
                        dialog.dismiss()
                    }
                    birthdayGreeting = dialogView.findViewById(R.id.txtHappyBirthday)
                    birthdayGreeting?.text = getString(R.string.happy_birthday, firstName)
                    dialogView.findViewById<LottieAnimationView>(R.id.giftAnimation)?.playAnimation()
                    dialog.show()
                }
            }
        }
    }

    /**
     * Asks for a missing birthdate; opening the dialog alone moves popupShowDate 15 days ahead, so
     * initViews will not ask again before then, whether the user saves or cancels.
     */
    private fun showBirthdayDialog() {
        if (isAdded) {
            val dialog = Dialog(requireContext())
            val dialogView: View = layoutInflater.inflate(R.layout.abc_birthday_dialog, null)
            dialog.setContentView(dialogView)
            val window = dialog.window
            val windowWidth = getWidth(context)
            // Integer division rounds the width down to a multiple of 100, for example 1080 to
            // 1000.
            window?.setLayout(windowWidth / 100 * 100, ViewGroup.LayoutParams.WRAP_CONTENT)
            var editor = preferences?.edit()
            val today = Calendar.getInstance()
            today.add(Calendar.DAY_OF_YEAR, 15)
            // Save the date from which the popup may be shown again
            val sdf = SimpleDateFormat("dd/MM/yyyy",Locale.US)
            editor?.putString("popupShowDate", sdf.format(today.time))
            editor?.commit()
            var Day: Int? = null
            var Month: Int? = null
            var Year: Int? = null
            val myCalendar: Calendar = Calendar.getInstance()
            dialogView?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
                dialog.dismiss()
            }
            dialogView?.findViewById<Button>(R.id.btnSave)?.setOnClickListener {
                // This dialog opens only when birthdate had no real value, so a usable value here
                // means the date listener has run and set Year, Month and Day, which the !! below
                // relies on.
                if(birthdate != "null" && birthdate != null) {
                    // The month is sent 1-based, as converted in the date listener.
                    val body = hashMapOf("year" to Year!!, "month" to Month!!, "day" to Day!!)
                    mPresenter.putBirthday(this, apiKey, customerId, body)
                    dialog.dismiss()
                }
                else {
                    dialogView?.findViewById<TextView>(R.id.txtWarning)?.visibility = View.VISIBLE
                }
            }
            val date =
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, monthOfYear)
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    Day = dayOfMonth
                    // The picker reports months from 0, so one is added for the value sent to the
                    // server.
                    Month = monthOfYear + 1
                    Year = year
                    // format date to show as TextView
                    val sdf =
                        SimpleDateFormat(
                            "dd/MM/yyyy",
                            Locale.US
                        )
                    dialogView?.findViewById<TextView>(R.id.txtSelectBirthday)?.text =
                        sdf.format(myCalendar.time)
                    // format date to transfer to server
                    val sdf2 =
                        SimpleDateFormat(
                            "yyyy-MM-dd",
                            Locale.US
                        )
                    // This yyyy-MM-dd layout is what the substring offsets in the lytBirthdate click
                    // listener and in showBirthdayPage expect: year 0-4, month 5-7, day 8-10.
                    birthdate = sdf2.format(myCalendar.time)
                    dialogView?.findViewById<TextView>(R.id.txtWarning)?.visibility = View.GONE
                }
            dialogView?.findViewById<LinearLayout>(R.id.lytBirthdate)?.setOnClickListener {
                // Reopening the picker starts at the date already chosen, parsed back from
                // yyyy-MM-dd; otherwise it starts from myCalendar, which holds the current date.
                if(birthdate != "null" && birthdate != null) {
                    DatePickerDialog(
                        requireContext(),
                        date,
                        birthdate?.substring(0, 4)!!.toInt(),
                        birthdate?.substring(5, 7)!!.toInt() - 1,
                        birthdate?.substring(8, 10)!!.toInt()
                    ).show()
                }
                else {
                    val calendarYear = myCalendar.get(Calendar.YEAR)
                    val calendarMonth = myCalendar.get(Calendar.MONTH)
                    val calendarDay = myCalendar.get(Calendar.DAY_OF_MONTH)
                    DatePickerDialog(requireContext(), date, calendarYear, calendarMonth, calendarDay).show()
                }
            }
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    /**
     * Presenter callback after a birthday is saved; storing it makes initViews skip the prompt
     * later, though a null value removes the key so the prompt can return.
     */
    override fun setBirthday(set: com.talrerex.android.vipbrands.data.remote.model.home.Set?) {
        var editor = preferences?.edit()
        editor?.putString("birthDate", set?.personalInfo?.birthDate)
        editor?.commit()

        var customParameters: ArrayList<EventModel> = ArrayList()
        customParameters.add(EventModel("date", set?.personalInfo?.birthDate))
        // Reports the saved date as the date parameter of a Birthday event.
        EventController.sendEvent("Birthday", customParameters)

        CountlyController.updateGenderOrBirthday(set)
    }

    /**
     * Closing this dialog without a choice leaves gender unset, so a later initViews can show it
     * again.
     */
    private fun showGenderDialog(){
        if (isAdded) {
            val dialog = Dialog(requireContext())
            val dialogView: View = layoutInflater.inflate(R.layout.abc_alert_dialog_gender, null)
            dialog.setContentView(dialogView)
            val window = dialog.window
            val windowWidth = getWidth(context)
            window?.setLayout(windowWidth / 100 * 100, ViewGroup.LayoutParams.WRAP_CONTENT)

            dialogView?.findViewById<Button>(R.id.btnFemale)?.setOnClickListener {
                // Gender codes are sent as "f" and "m".
                mPresenter.putGender(this, apiKey, customerId, "f")
                dialog.dismiss()
            }

            dialogView?.findViewById<Button>(R.id.btnMale)?.setOnClickListener {
                mPresenter.putGender(this, apiKey, customerId, "m")
                dialog.dismiss()
            }

            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    /**
     * Presenter callback after a gender is saved; once stored, initViews no longer shows the
     * gender prompt.
     */
    override fun setGender(set: com.talrerex.android.vipbrands.data.remote.model.home.Set?) {
        var editor = preferences?.edit()
        editor?.putString("gender", set?.personalInfo?.gender)
        editor?.commit()

        CountlyController.updateGenderOrBirthday(set)
    }
}
