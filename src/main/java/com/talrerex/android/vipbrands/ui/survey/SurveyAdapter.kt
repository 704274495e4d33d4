/*
 * Shows survey options in a RecyclerView, one row per SurveyOption, with text chosen by the
 * language code and a radio button set from each option's isCheck flag. Taps on a row or its radio
 * button go to the CustomItemClickListener with a position, and then every row is rebound so the
 * checked states are read again from the list. The options list is dereferenced with !!, so a null
 * list throws when rows are counted or bound.
 */
package com.talrerex.android.vipbrands.ui.survey

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.survey.SurveyOption
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.event.setSafeOnClickListener

class SurveyAdapter(private var options: ArrayList<SurveyOption>?,
                    private var language: String?,
                    private var clickListener: CustomItemClickListener) : RecyclerView.Adapter<SurveyAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_survey_option, parent, false)
        val mViewHolder = ViewHolder(view)
        // The position is read from adapterPosition when the tap happens, not when the holder is
        // created.
        view.setOnClickListener { clickListener.onItemClick(view, mViewHolder.adapterPosition);notifyDataSetChanged() }
        // Return a new holder instance
        return mViewHolder
    }

    // Get the size of our dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return options!!.size
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Only the exact code "ar" selects Arabic text. Null or any other value shows English.
        if (language == "ar") {
            holder.option?.text = options!![position].surveyOption?.ar
        } else {
            holder.option?.text = options!![position].surveyOption?.en

        }

        holder.rb?.isChecked = options!![position].isCheck
        // Unlike the row click, this passes the position captured at bind time.
        holder.rb?.setSafeOnClickListener {
            clickListener.onItemClick(it, position)
            notifyDataSetChanged()
        }

        // Hides the divider on the last row. For example, with 4 options, position 3 gets GONE and
        // positions 0 to 2 stay VISIBLE. Other rows reset it to VISIBLE because a recycled view
        // may still be GONE.
        if (position == options?.size!! - 1){
            holder.line?.visibility = View.GONE

        }else{

            holder.line?.visibility = View.VISIBLE
        }



    }


    /**
     * The views are nullable and used through ?., so a layout without one of these ids leaves that
     * part unset instead of failing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val option: TextView? = itemView.findViewById(R.id.txtOption)
        val rb: RadioButton? = itemView.findViewById(R.id.rb)
        val line: LinearLayout? = itemView.findViewById(R.id.bottomLine)

    }

}
