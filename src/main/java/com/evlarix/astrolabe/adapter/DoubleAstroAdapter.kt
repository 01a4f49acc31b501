/*
 * Shows analysis items in a RecyclerView, one row per item, each with a title, status, planet
 * names, content text and a row of star icons. The caller hands over the whole list through
 * setDoubleAstroInfos, which replaces the backing list and redraws every row. getItemCount and
 * onBindViewHolder then read from that list by position. onCreateViewHolder inflates the row
 * layout and the holder looks up its views once, so binding only sets text, colour and stars.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.AstroAnalysisResponse
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class DoubleAstroAdapter(private val activity: Activity) :
    RecyclerView.Adapter<DoubleAstroAdapter.DoubleAstroViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 and no row binds before data arrives.
     */
    private var doubleAstroInfos: ArrayList<AstroAnalysisResponse.AnalysisItem> = ArrayList()
    override fun onBindViewHolder(holder: DoubleAstroViewHolder, position: Int) {
        val data = doubleAstroInfos[position]
        // Every string shown in the row passes through LocaleUtils.convertByPreference first.
        holder.title.text = LocaleUtils.convertByPreference(data.title)
        holder.status.text = LocaleUtils.convertByPreference(data.aspects)
        // The status colour is chosen from the text as displayed, after conversion. Only the first
        // matching branch sets a colour, and when none matches the colour is left unchanged.
        val status = holder.status.text.toString()
        if (status == "") {
            holder.status.setTextColor(ContextCompat.getColor(activity, R.color.colorPerfect))
        } else if (status == "") {
            holder.status.setTextColor(ContextCompat.getColor(activity, R.color.colorUnfit))
        } else if (status == "") {
            holder.status.setTextColor(ContextCompat.getColor(activity, R.color.colorCorrect))
        } else if (status == "") {
            holder.status.setTextColor(ContextCompat.getColor(activity, R.color.colorTop))
        } else if (status == LocaleUtils.convertByPreference("")) {
            holder.status.setTextColor(ContextCompat.getColor(activity, R.color.colorSignal))
        }
        holder.subtitle.text = LocaleUtils.convertByPreference(data.planetsName)
        holder.content.text = LocaleUtils.convertByPreference(data.content)
        // Recycled holders keep their child views, so old stars must be cleared here. Without this
        // a row would gain more stars on each rebind.
        holder.starLayout.removeAllViews()
        var i = 0
        val count = data.starLevel
        // The guard stops the do-while from adding a star when starLevel is zero or negative. For
        // starLevel 3 the loop runs with i = 1, 2 and 3 and adds three stars.
        if (count > 0) {
            do {
                i++
                val view = View.inflate(activity, R.layout.layout_pz_star, null)
                holder.starLayout.addView(view)
            } while (i < count)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoubleAstroViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_double_astro, parent, false)
        return DoubleAstroViewHolder(view)
    }

    fun setDoubleAstroInfos(doubleAstroInfoList: ArrayList<AstroAnalysisResponse.AnalysisItem>) {
        // Keeps the caller's list itself rather than a copy. notifyDataSetChanged rebinds all rows
        // because no per-item diff is computed.
        this.doubleAstroInfos = doubleAstroInfoList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return doubleAstroInfos.size
    }

    class DoubleAstroViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val status: TextView = itemView.findViewById(R.id.tvStatus)
        val subtitle: TextView = itemView.findViewById(R.id.tvInfoTitle)
        val starLayout: LinearLayout = itemView.findViewById(R.id.layoutStar)
        val content: TextView = itemView.findViewById(R.id.tvContent)

    }
}
