/*
 * Renders payment methods from a JSONArray of objects. Each object gives an icon URL loaded with
 * Glide, a name, a payType and, for payType 28, an amount. Assigning payArray rebinds all rows,
 * and tapping a row hands its payType to the PayModeClickListener.
 */
package com.evlarix.astrolabe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import org.json.JSONArray

class PayModeAdapter(private val context: Context) : RecyclerView.Adapter<PayModeAdapter.PayModeViewHolder>() {

    var payArray= JSONArray()
    set(value) {
        field=value
        notifyDataSetChanged()
    }

    var listener: PayModeClickListener ?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayModeViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_pay_mode,parent,false)
        return PayModeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return payArray.length()
    }

    override fun onBindViewHolder(holder: PayModeViewHolder, position: Int) {
        // optJSONObject yields null for an entry that is not an object. The run block then skips
        // the row, leaving whatever a recycled holder last showed.
        val payMode= payArray.optJSONObject(position)
        payMode?.run {
            Glide.with(context)
                .load(payMode.optString("icon"))
                .dontAnimate().centerCrop()
                .into(holder.iconView)
            holder.nameView?.text=payMode.optString("name")
            //payType为28时显示价格
            if(payMode.optInt("payType") == 28) {
                holder.priceLayout?.visibility=View.VISIBLE
                // amount is divided by 100 and printed as a Double: 1999 gives "19.99", 2000 gives
                // "20.0", and a missing amount gives "NaN".
                holder.priceView?.text=(payMode.optDouble("amount")/100).toString()
            }else{
                holder.priceLayout?.visibility=View.GONE
            }
            holder.itemView.setOnClickListener {
                // optInt gives 0 when payType is absent, so such a row reports 0 to the listener.
                listener?.onPayModeSelected(payMode.optInt("payType"))
            }
        }
    }

    class PayModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView = itemView.findViewById<ImageView>(R.id.ivIcon)
        val nameView = itemView.findViewById<TextView>(R.id.tvName)
        val priceLayout = itemView.findViewById<LinearLayout>(R.id.priceLayout)
        val priceView = itemView.findViewById<TextView>(R.id.tvPrice)
    }

    interface PayModeClickListener {
        fun onPayModeSelected(payType: Int)
    }
}
