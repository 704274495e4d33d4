/*
 * Displays saved addresses as list rows and turns a row tap into a primary-address choice.
 * Creating a view holder reads the stored apiKey and customerId. The tap handler set at bind time
 * sends them with the row's address id through NetworkModule.putCAddress on an IO thread. It then
 * tells the listener which position was picked and redraws every row, so each radio button and
 * primary label follow the model's isCheck flag. Each row's change-address link passes its model
 * to the listener.
 */
package com.talrerex.android.vipbrands.ui.myAddress

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import com.talrerex.android.vipbrands.event.OnItemClickAddressListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class AllAddressAdapter(
    private var addressList: ArrayList<AddressModel>?,
    private val clickListener: OnItemClickAddressListener
) : RecyclerView.Adapter<AllAddressAdapter.ViewHolder>() {

    var apiKey = ""
    var customerId = 0

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
         PreferenceManager.getDefaultSharedPreferences(parent.context).apply {
             // Requires an apiKey to be stored in default preferences; if none is, the !! throws
             // here.
             apiKey = getString("apiKey", null)!!
             customerId = getInt("customerId", 0)
             Log.d("TAG", "girdi: ")

         }
         val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_address, parent, false)
        val holder = ViewHolder(view)
        // Uses adapterPosition so the listener gets the row's current index. onBindViewHolder
        // later sets its own click listener on this same view, which replaces this one.
        view.setOnClickListener { clickListener.onItemClick(view, holder.adapterPosition)
            notifyDataSetChanged()
        }
        return holder
    }

    override fun getItemCount(): Int {
        return addressList!!.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById<TextView>(R.id.txtFirstLastName)!!
        val address: TextView = itemView.findViewById<TextView>(R.id.txtAddress)!!
        val country: TextView = itemView.findViewById<TextView>(R.id.txtCountry)!!
        val number: TextView = itemView.findViewById<TextView>(R.id.txtPhoneNumber)!!
        val changeAddress: TextView = itemView.findViewById<TextView>(R.id.txtChangeAddress)!!
        val primaryAddress: TextView = itemView.findViewById<TextView>(R.id.txtPrimaryAddress)!!
        val rb: RadioButton = itemView.findViewById<RadioButton>(R.id.rb)!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name?.text = addressList!![position].firstName.toString()+" "+addressList!![position].lastName
        holder.address?.text = addressList!![position].address
        // With a city the line reads country, state, city; without one it stops at state, e.g.
        // country A, state B and city null show "A, B".
        if (addressList!![position].city!=null){
            holder.country?.text = (addressList!![position].country.toString()+", "+addressList!![position].state.toString()+", "+addressList!![position].city)
        }else{
            holder.country?.text = (addressList!![position].country.toString()+", "+addressList!![position].state)
        }
        holder.number?.text = addressList!![position].areaCode.toString()+ " " +addressList!![position].number
        holder.rb?.isChecked = addressList!![position].isCheck
        // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
        // when the primary address changes.
        if (addressList!![position].isCheck){
            holder.primaryAddress?.visibility = View.VISIBLE
        }else{ holder.primaryAddress?.visibility = View.INVISIBLE }

        holder.itemView.setOnClickListener {

            val networkModule = NetworkModule()
            // The request does not block the tap. The local selection and redraw below happen at
            // once, and the server's response or error is only logged.
            networkModule.putCAddress("YOUR_API_TOKEN", apiKey, customerId, addressList!![position].id)
                .doOnSubscribe{disposable -> Log.d("TAG", "putAddress doOn: "+disposable) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError{e -> Log.d("TAG", "putAddressE: "+e+" ") }
                .doOnSuccess{t -> Log.d("TAG", "putAddressS: "+t+" ") }
                .subscribe({ t -> Log.d("TAG", "putAddress $t: ") }, { e -> Log.d("TAG", "putAddress failed: $e") })

            // position is the index captured at bind time. The listener marks that model as the
            // only checked one, and notifyDataSetChanged rebinds every row to show it.
            clickListener.onSelectedItemClick(position)
            notifyDataSetChanged()
            Log.d("TAG", "onBindViewHolder: bitti")
        }

        holder.changeAddress?.setOnClickListener {
            clickListener.onChangeAddressItemClick(addressList!![position])
        }




    }

}
