/*
 * Renders filter labels in which the tapped label takes the active colour and the rest return to
 * the default colour. Every bound label is collected in textViews so that a tap can repaint them
 * all. setFilterInfos starts a fresh collection, which lets the first item come up active after
 * new data arrives. The chosen filter is handed to the callBack given at construction.
 */
package com.evlarix.astrolabe.v2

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

class FilterAdapter(val context:Context, val callBack:(FilterInfo)->Unit):RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    private var filterInfos = ArrayList<FilterInfo>()
    /**
     * Null until setFilterInfos runs, so before that no labels are collected and resetTextColors
     * does nothing.
     */
    private var textViews:ArrayList<TextView>? = null
    override fun onBindViewHolder(holder: FilterViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val filterInfo = filterInfos[position]
        if(position == 0){
            // the first item is highlighted only until labels have been collected
            if(null == textViews || textViews!!.isEmpty()){
                holder.label.setTextColor(ContextCompat.getColor(context,R.color.filter_true))
            }else{
                holder.label.setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            }
        }else{
            holder.label.setTextColor(ContextCompat.getColor(context,R.color.color_333333))
        }
        // Appends on every bind, recycled holders included, so the same label can be listed more
        // than once; repainting it twice gives the same colour.
        textViews?.add(holder.label)
        holder.label.text = filterInfo.name
        holder.label.setOnClickListener {
            // Resets the collected labels first and then colours this one, so after a tap only
            // this label among the collected ones shows the active colour.
            this.resetTextColors()
            holder.label.setTextColor(ContextCompat.getColor(context,R.color.filter_true))
            callBack.invoke(filterInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false)
        return FilterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filterInfos.size
    }

    fun setFilterInfos(infos:ArrayList<FilterInfo>){
        this.textViews = ArrayList<TextView>()
        this.filterInfos = infos
        notifyDataSetChanged()
    }

    fun resetTextColors(){
        textViews?.let {
            for(textView: TextView in it){
                textView.setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            }
        }
    }
    class FilterViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label = itemView.findViewById(R.id.tvLabel) as TextView
    }
}
