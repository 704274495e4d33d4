/*
 * A compound view that inflates the phone layout and pairs an area-code spinner with a number
 * field. Call initialize with two lists that share positions: one of codes and one of display
 * labels. The spinner shows the labels, and whichever position is picked is used to look up the
 * matching code. That code is kept in selectedCountryCode by the spinner listener and by
 * setCountryCode, and getCountryCode reads it back.
 */
package com.talrerex.android.vipbrands.ui.phone

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.ui.newAddress.CustomArrayAdapter

class Phone @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    var spAreaCode : Spinner ?=null
    var edtNumber : EditText ?=null
    /**
     * Stays empty until the spinner reports a selection or setCountryCode runs.
     */
    var selectedCountryCode:String = ""

    var countryCodes = ArrayList<String>()
    var countryCodesWithName = ArrayList<String>()

    init {
        inflate(context, R.layout.phone, this)

        countryCodes.clear()
        countryCodesWithName.clear()
        selectedCountryCode = ""

        spAreaCode = findViewById(R.id.spAreaCode)
        edtNumber = findViewById(R.id.edtNumber)
    }

    /**
     * Both lists are read by the same position, so countryCode needs at least as many entries as
     * countryCodeWithName. The lists are stored by reference, not copied.
     */
    fun initialize(countryCode:ArrayList<String>, countryCodeWithName:ArrayList<String>){
        this.countryCodes = countryCode
        this.countryCodesWithName = countryCodeWithName

        val customArrAdapter = CustomArrayAdapter(context,countryCodeWithName)

        spAreaCode?.apply {
            onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Falls back to the first code in the list.
                    selectedCountryCode = countryCode[0]
                    Log.d("TAG", "nothing0: $selectedCountryCode ")
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    selectedCountryCode = countryCode[position]

                }

            }
        }

        // The listener is attached before the adapter, so the spinner's first selection also
        // updates selectedCountryCode.
        spAreaCode?.adapter = customArrAdapter

    }

    fun setCountryCode(position: Int){
        spAreaCode?.setSelection(position)
        // Assigned here as well as in the listener, so the value is current at once: for example,
        // position 2 makes getCountryCode return countryCodes[2] immediately.
        selectedCountryCode = countryCodes[position]
    }

    fun getCountryCode() : String{
        return selectedCountryCode
    }


    /**
     * Returns null if the layout had no edtNumber view.
     */
    fun getNumber(): String ?{
        Log.d("TAG", "nothing1: ${edtNumber?.text?.toString()} ")

        return edtNumber?.text?.toString()
    }

    fun setNumber(number: String ?){
        edtNumber?.setText(number)
    }

}
