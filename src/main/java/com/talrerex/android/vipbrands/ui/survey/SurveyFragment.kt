/*
 * Shows one survey in the stored language and lets the user pick options from a list. When the
 * host activity's submit button is pressed, it sends the picked option ids to SurveyPresenterImpl.
 * The Survey object is shared state: the list's click listener writes each option's isCheck flag,
 * and the submit handler reads those flags back. newInstance must set survey and completedOrderId
 * before the view exists, because onViewCreated runs initView, which reads them. The presenter
 * reports back through the SurveyView methods, which show a dialog; the success dialog leads to
 * MainActivity.
 */
package com.talrerex.android.vipbrands.ui.survey

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.survey.Survey
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.paymentComplete.PaymentCompleteActivity

class SurveyFragment : BaseFragment(), SurveyView {
    /**
     * Holds the survey shown here; the isCheck flags of its options are the current selection.
     */
    var survey: Survey?= null
    var rootView: View?= null
    var apiKey: String?= null
    var language: String?= null
    /**
     * Sent as the "order" value of the answer request.
     */
    var completedOrderId: Int?= null
    /**
     * Read from preferences in initView, so it is 0 when no customer id was saved.
     */
    var customerId: Int?= null
    private lateinit var adapter: SurveyAdapter

    private val mPresenter: SurveyPresenterImpl<SurveyView> by lazy { SurveyPresenterImpl() }

    companion object {
        /**
         * Sets plain properties on the new instance; initView reads them later, so they must be
         * set before the view is created.
         */
        fun newInstance(surveyResult: Survey?, orderId:Int?): SurveyFragment {
            return SurveyFragment().apply {
                survey = surveyResult
                completedOrderId = orderId
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_survey, container, false)
        return rootView
    }

    /**
     * initView runs here, not in onCreateView, because it calls requireView(), which needs the
     * view that onCreateView returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView(){

        // The saved language picks the text: only "ar" selects the Arabic strings, and any other
        // value, including null, selects English.
        val prefs: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context)
        language = prefs?.getString("language", null)
        apiKey = prefs?.getString("apiKey", null)
        customerId = prefs?.getInt("customerId", 0)
        val title: String? = if(language  == "ar"){
            survey?.name?.ar
        }else{
            survey?.name?.en
        }
        val description: String? = if(language == "ar"){
            survey?.description?.ar
        }else{
            survey?.description?.en
        }
        val options: String? = if(language == "ar"){
            survey?.optionsDefinition?.ar
        }else{
            survey?.optionsDefinition?.en
        }

        // A text view whose string is null keeps the visibility set in the layout.
        if (title != null) {
            requireView().findViewById<TextView?>(R.id.txtTitle)?.text = title
            requireView().findViewById<TextView?>(R.id.txtTitle)?.visibility = View.VISIBLE
        }

        if (description != null) {
            requireView().findViewById<TextView?>(R.id.txtDescription)?.text = description
            // OR-ing in UNDERLINE_TEXT_FLAG adds the underline and keeps the paint flags already
            // set.
            requireView().findViewById<TextView>(R.id.txtDescription).paintFlags = requireView().findViewById<TextView>(R.id.txtDescription).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            requireView().findViewById<TextView?>(R.id.txtDescription)?.visibility = View.VISIBLE
        }
        if (options != null) {
            requireView().findViewById<TextView?>(R.id.txtQuestion)?.text = options
            requireView().findViewById<TextView?>(R.id.txtQuestion)?.visibility = View.VISIBLE
        }
        val recyclerViewOptions = rootView?.findViewById(R.id.rvOptions) as RecyclerView
        // The layout manager and adapter are set up only when the survey has at least one option.
        if(survey?.options != null){
            val lastIndex: Int = survey?.options?.size!!
            if(lastIndex > 0) {
                recyclerViewOptions?.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

                adapter = SurveyAdapter(
                    survey?.options, language,
                    object : CustomItemClickListener {
                        override fun onItemClick(v: View, position: Int) {
                            // "m" allows several options to be checked, otherwise only one
                            if(survey?.type == "m"){
                                // In multi mode a tap flips just that option, so tapping it again
                                // clears it.
                                survey?.options!![position].isCheck = !survey?.options!![position].isCheck
                            }else{
                                // In single mode every flag is cleared and then the tapped one is
                                // set. Example: B checked, tap C, and only C is checked. Tapping
                                // the checked option again leaves it checked.
                                val lastIndex: Int = survey?.options?.size!!
                                for(i in 0 until lastIndex){
                                    survey?.options!![i].isCheck = false
                                }
                                survey?.options!![position].isCheck = true
                            }
                        }
                    })

                recyclerViewOptions?.adapter = adapter
            }
        }
        val activity = activity
        val surveyActivity = activity
        // The submit button belongs to the host activity's layout, so submitting is wired only
        // when the host is PaymentCompleteActivity and that layout has btnSubmit.
        if (surveyActivity is PaymentCompleteActivity) {
            val btnSubmit: Button? = surveyActivity?.findViewById(R.id.btnSubmit)
            if (btnSubmit != null) {
                btnSubmit?.setSafeOnClickListener {
                    // Collects the ids of checked options in list order. Example: options with ids
                    // 4, 7 and 9, where 4 and 9 are checked, give [4, 9].
                    val optionsList: ArrayList<Int?> = ArrayList()
                    val surveyLastIndex: Int = survey?.options?.size ?: 0
                    for(i in 0 until surveyLastIndex){
                        if(survey?.options!![i].isCheck){
                            
                            optionsList.add(survey?.options!![i].id)

                        }
                    }
                    // With nothing checked, no request is sent and a warning is shown instead.
                    if(optionsList.size == 0){
                        val warningText = resources.getString(R.string.survey_warning_text)
                        openWarningDialog(warningText)
                    }else{
                        var answerRequest: HashMap<String, Any?> = hashMapOf(
                                "survey" to survey?.id,
                                "surveyOptions" to optionsList,
                                "order" to completedOrderId,
                                "customer" to customerId
                        )
                        // The result comes back through openInformationDialog or
                        // openWarningDialog.
                        mPresenter.postSurveyAnswer(this, apiKey, answerRequest)
                    }
                }
            }
        }
    }

    /**
     * Called by the presenter after a successful post. It returns early when the fragment is not
     * attached, because requireContext() would throw.
     */
    override fun openInformationDialog() {
        if (!isAdded) return
        var dialog = Dialog(requireContext())
        val alertDialogView = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        val txtMessage = alertDialogView?.findViewById<TextView>(R.id.txtMessage)
        txtMessage?.text = resources.getString(R.string.survey_popup_text)
        val btnOk = alertDialogView?.findViewById<Button>(R.id.btnOk)
        btnOk?.text = resources.getString(R.string.survey_popup_button_text)
        dialog?.setContentView(alertDialogView)

        alertDialogView?.findViewById<TextView>(R.id.txtTitle)?.text = resources.getString(R.string.information)
        // OK goes to MainActivity first and then closes the dialog. Touching outside does not
        // close it.
        alertDialogView?.findViewById<Button>(R.id.btnOk)?.setSafeOnClickListener {
            openHome()
            dialog?.dismiss()
        }
        dialog?.setCanceledOnTouchOutside(false)
        // The dialog is shown only while the fragment is added and visible; otherwise it is built
        // and never shown.
        if (dialog != null && isAdded && isVisible) {
            dialog?.show()
        }
    }

    /**
     * Used for an empty selection, for a rejected answer and for a failed request, with the
     * message passed in.
     */
    override fun openWarningDialog(message: String){
        if (!isAdded) return
        var dialog = Dialog(requireContext())
        val alertDialogView = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        alertDialogView?.findViewById<TextView>(R.id.txtMessage)?.text = message
        dialog?.setContentView(alertDialogView)

        alertDialogView?.findViewById<Button>(R.id.btnOk)?.setSafeOnClickListener {
            dialog?.dismiss()
        }
        dialog?.setCanceledOnTouchOutside(false)
        if (dialog != null && isAdded && isVisible) {
            dialog?.show()
        }
    }

    private fun openHome(){
        val intent = Intent(context, MainActivity::class.java)
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // finished.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }
}
