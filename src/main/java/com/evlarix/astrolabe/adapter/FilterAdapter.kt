/*
 * Shows a list of filter names, highlights one at a time in the accent color and reports the
 * tapped filter through callBack. setInfos replaces the data and starts a fresh textViews list.
 * Each bind adds its TextView to that list. A tap first resets every collected view to the normal
 * color and then colors the tapped one. The first item starts highlighted only when it is bound
 * before any other view has been collected since the last setInfos.
 */
package com.evlarix.astrolabe.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.FilterInfo

import java.util.ArrayList

class FilterAdapter(
    private val context: Context, private val callBack: (FilterInfo) -> Unit
) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

    /**
     * Stays null until setInfos runs; while it is null, binds collect nothing and resetTextColors
     * does nothing.
     */
    private var textViews: ArrayList<TextView>? = null
    private var filterInfos = arrayListOf<FilterInfo>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_filter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val filterInfo = filterInfos[position]
        if (position == 0) {
            // An empty list means this is the first bind since setInfos, so position 0 starts out
            // as the selected filter; when position 0 is bound again later, it shows the normal
            // color.
            if (textViews == null || textViews!!.isEmpty()) {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorText))
            }
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorText))
        }
        // Rebinding a recycled holder adds its TextView again, so a view can appear more than
        // once; resetTextColors just recolors it more than once.
        textViews?.add(holder.textView)
        holder.textView.text = filterInfo.name
        // The click order matters: resetting first clears every earlier highlight, so only the
        // tapped view keeps the accent color before the callback runs.
        holder.textView.setOnClickListener {
            resetTextColors()
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            callBack(filterInfo)
        }
    }

    override fun getItemCount(): Int {
        return filterInfos.size
    }

    fun setInfos(infos: ArrayList<FilterInfo>) {
        textViews = arrayListOf()
        this.filterInfos = infos
        notifyDataSetChanged()
    }

    fun resetTextColors() {
        textViews?.run {
            this.forEach {
                it.setTextColor(ContextCompat.getColor(context, R.color.colorText))
            }
        }
    }

}
