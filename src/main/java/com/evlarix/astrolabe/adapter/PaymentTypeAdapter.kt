/*
 * Lists payment methods, each with a name, an icon loaded by Glide and a selected or unselected
 * background, and passes taps to a listener by position. Items only accumulate through
 * addPayTypes. The caller marks the chosen item with updateSelection, which rebinds every row.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.irecyclerview.IViewHolder
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.PayTypeBean

class PaymentTypeAdapter(private val activity: Activity, private val type: String) :
    RecyclerView.Adapter<PaymentTypeAdapter.PaymentTypeViewHolder>() {

    private val payTypes = ArrayList<PayTypeBean>()
    /**
     * -1 matches no position, so nothing is highlighted until updateSelection is called.
     */
    private var selectedIndex = -1

    fun addPayTypes(payTypes: ArrayList<PayTypeBean>) {
        // An empty list returns early without a redraw; otherwise the new items are appended after
        // the existing ones and never replace them.
        if (payTypes.isEmpty()) return
        this.payTypes.addAll(payTypes)
        notifyDataSetChanged()
    }

    interface OnPaymentTypeClickListener {
        fun onPaymentTypeClick(view: View, position: Int)
    }

    /**
     * Because this is lateinit, a tap before setOnPaymentTypeClickListener has been called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnPaymentTypeClickListener

    fun setOnPaymentTypeClickListener(listener: OnPaymentTypeClickListener) {
        this.listener = listener
    }

    inner class PaymentTypeViewHolder(itemView: View) : IViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_pay_type)
        private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)

        fun getIconView(): ImageView {
            return this.iconView
        }

        fun getBackgroundLayout(): LinearLayout {
            return this.backgroundLayout
        }

        /**
         * Declared after its getter but set with the other fields during construction, before any
         * getter can run.
         */
        private val backgroundLayout: LinearLayout = itemView.findViewById(R.id.layout_main)

        fun getNameView(): TextView {
            return this.nameView
        }
    }

    override fun onBindViewHolder(holder: PaymentTypeViewHolder, position: Int) {
        val type = payTypes[position].name
        holder.getNameView().text = type

        // Both branches assign a background, so a recycled row drops the highlight left from its
        // previous position.
        if (selectedIndex == position) {
            holder.getBackgroundLayout().background =
                ContextCompat.getDrawable(activity, R.drawable.selector_talisman_selected)
        } else {
            holder.getBackgroundLayout().background =
                ContextCompat.getDrawable(activity, R.drawable.selector_talisman_unselected)
        }
        Glide.with(activity)
            .load(payTypes[position].icon).into(holder.getIconView())
        holder.itemView.setOnClickListener { dispatchItemClick(holder, position) }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentTypeViewHolder {
        // Inflated with a null parent, so layout_ attributes on the item's root element are not
        // applied.
        val view =
            View.inflate(activity, R.layout.item_payment_type, null)

        return PaymentTypeViewHolder(view)
    }


    private fun dispatchItemClick(holder: PaymentTypeViewHolder, position: Int) {
        listener.onPaymentTypeClick(holder.itemView, position)
    }

    fun updateSelection(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return payTypes.size
    }
}
