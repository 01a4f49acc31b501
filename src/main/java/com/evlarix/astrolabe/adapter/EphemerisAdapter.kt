/*
 * Lists days from ArticleDetail.Media entries, reading width as the day number, url as the
 * translated brief text and height as an availability flag. Rows with height 1 get dark text and
 * stay enabled; all others are grey and disabled. The row at selectedPosition shows its background
 * view, and taps report the row position through IntCallback.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.listener.IntCallback
import com.evlarix.astrolabe.api.ArticleDetail
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class EphemerisAdapter(private val context: Activity) : 
    RecyclerView.Adapter<EphemerisAdapter.DayViewHolder>() {

    private var dayBeans = ArrayList<ArticleDetail.Media>()
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition changes it.
     */
    private var selectedPosition = 0
    private var listener: IntCallback? = null

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val day = dayBeans[position]
        holder.getNumText().text = day.width.toString()
        holder.getBriefText().text = LocaleUtils.translateText(day.url)

        holder.getNumText().setTextColor(
            if (day.height == 1) ContextCompat.getColor(context, R.color.c666666)
            else ContextCompat.getColor(context, R.color.cC4C4C4)
        )
        holder.getBriefText().setTextColor(
            ContextCompat.getColor(context, 
                if (day.height == 1) R.color.black else R.color.cC4C4C4
            )
        )
        holder.itemView.isEnabled = day.height == 1
        holder.getBgText().visibility = if (selectedPosition == position) View.VISIBLE else View.GONE

        // Only reports the position captured at bind time. The highlight does not move until
        // setSelectedPosition is called.
        holder.itemView.setOnClickListener {
            listener?.onSelected(position)
        }
    }

    override fun getItemCount(): Int = dayBeans.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ephemeris, parent, false)
        return DayViewHolder(view)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later edits to that list
     * appear on the next redraw.
     */
    fun setDayBeans(dayBeans: ArrayList<ArticleDetail.Media>) {
        this.dayBeans = dayBeans
        notifyDataSetChanged()
    }

    fun setListener(listener: IntCallback) {
        this.listener = listener
    }

    class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val numView: TextView = itemView.findViewById(R.id.tvNum)
        private val briefText: TextView = itemView.findViewById(R.id.tvBrief)
        private val bgView: TextView = itemView.findViewById(R.id.tvBg)

        fun getNumText(): TextView = numView
        fun getBriefText(): TextView = briefText
        fun getBgText(): TextView = bgView
    }
}
