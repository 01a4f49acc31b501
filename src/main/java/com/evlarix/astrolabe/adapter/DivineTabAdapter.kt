/*
 * Shows divination entries as cards that take half the screen width, two to a row. setData copies
 * the given entries into the adapter's own list and redraws. Binding loads the cover image with
 * Glide and passes the title, method and introduction through LocaleUtils.convertByPreference
 * before display. Tapping a card opens DivineDetailActivity with the entry's id and the adapter's
 * source string as extras.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aspsine.irecyclerview.IViewHolder
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.DivineDetailActivity
import com.evlarix.astrolabe.entity.DivineTabEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class DivineTabAdapter(val mActivity: Activity, val source: String) :
    RecyclerView.Adapter<DivineTabAdapter.DivineTabViewHolder>() {

    /**
     * setData clears this list and copies the new entries in, so later changes to the caller's
     * list do not reach the adapter.
     */
    private var divineTabs: ArrayList<DivineTabEntity> = arrayListOf()

    fun setData(data: ArrayList<DivineTabEntity>) {
        this.divineTabs.clear()
        this.divineTabs.addAll(data)
        notifyDataSetChanged()
    }


    class DivineTabViewHolder(itemView: View) : IViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.ivCard)
        val typeView: TextView = itemView.findViewById(R.id.tvType)
        val recommendView: TextView = itemView.findViewById(R.id.tvRecommed)
        val recommendView2: TextView = itemView.findViewById(R.id.tvRecommed2)
        val descView: TextView = itemView.findViewById(R.id.tvDesc)
        val container: LinearLayout = itemView.findViewById(R.id.ll)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DivineTabViewHolder {
        val itemView = View.inflate(mActivity, R.layout.item_home_divine, null)
        return DivineTabViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: DivineTabViewHolder, position: Int) {
        val entity = divineTabs[position]
        Glide.with(mActivity).load(entity.cover).into(holder.coverView)
        holder.typeView.text = LocaleUtils.convertByPreference(entity.title)
        // Titles longer than four characters put the method text in the second view, and shorter
        // ones put it in the first. Both visibilities are set on every bind, so a reused holder
        // shows only one of the two.
        if (entity.title.length > 4) {
            holder.recommendView.visibility = View.GONE
            holder.recommendView2.visibility = View.VISIBLE
            holder.recommendView2.text = LocaleUtils.convertByPreference("|${entity.method}")
        } else {
            holder.recommendView.visibility = View.VISIBLE
            holder.recommendView2.visibility = View.GONE
            holder.recommendView.text = LocaleUtils.convertByPreference("|${entity.method}")
        }
        holder.descView.text = LocaleUtils.convertByPreference(entity.introduce)
        // For example, if the dp conversions give 90 and 54 px on a 1080 px screen, (1080 − 90 −
        // 54) / 2 = 468 px.
        holder.container.layoutParams.width =
            (AppUtils.getScreenWidth(mActivity) - AppUtils.dpToPx(mActivity, 30f) - AppUtils.dpToPx(mActivity, 18f)) / 2
        holder.itemView.setOnClickListener {
            // Starts the detail screen with the extras "id" (the entry's id) and "r" (this
            // adapter's source).
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                mActivity,
                DivineDetailActivity::class.java,
                arrayOf<Pair<String, Any?>>(
                    "id" to entity.id,
                    "r" to source
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return divineTabs.size
    }
}
