/*
 * Lays out tag-style type buttons, each a fixed fifth of the usable screen width, and highlights
 * the one at selectedIndex. setAstroTypes stores a private copy of the list with the showTab == 0
 * entries removed. Taps go out through OnTypeSelectedListener with both the position and the type.
 * The host is expected to call setSelectedIndex to move the highlight, which rebinds all rows.
 */
package com.evlarix.astrolabe.v2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.AstroList
import com.evlarix.astrolabe.utils.AppUtils

class AstroTypeAdapter(private val activity: Activity) : RecyclerView.Adapter<AstroTypeAdapter.AstroTypeViewHolder>() {
    private var astroTypes = ArrayList<AstroList.AstroType2>()
    private var listener: OnTypeSelectedListener? = null
    /**
     * Indexes the filtered list, not the list given to setAstroTypes, so removed hidden types
     * shift the positions.
     */
    private var selectedIndex = 0

    override fun onBindViewHolder(holder: AstroTypeViewHolder, position: Int) {
        val typeItem = astroTypes[position]
        if (selectedIndex == position) {
            holder.name.setTextColor(ContextCompat.getColor(activity, R.color.white))
            holder.container!!.background = ContextCompat.getDrawable(activity, 2131232011)
        } else {
            holder.name.setTextColor(ContextCompat.getColor(activity, R.color.color_5C5C5C))
            holder.container!!.background = ContextCompat.getDrawable(activity, R.drawable.bg_tag)
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        val TVParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Fits five buttons in a row by taking 40dp of outer padding and four 10dp gaps from the
        // screen width and splitting the rest five ways. For example, on a 1080px screen where
        // 40dp gives 120px and 10dp gives 30px, the width is (1080 - 120 - 120) / 5 = 168px.
        params.width = (AppUtils.getScreenWidth(activity)- AppUtils.dpToPx(activity,40f) - AppUtils.dpToPx(activity,10f) * 4) / 5
        params.height = AppUtils.dpToPx(activity,22f)
        holder.container!!.layoutParams = params

        // Centres the label inside the RelativeLayout container; a new params object is built on
        // every bind.
        TVParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        holder.name.text = typeItem.name
        holder.container!!.visibility=View.VISIBLE

        holder.name.layoutParams=TVParams
        holder.itemView.setOnClickListener { if(null != listener) listener!!.onTypeSelected(position, typeItem) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AstroTypeViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_astro_type, parent, false)
        return AstroTypeViewHolder(view)
    }

    fun setAstroTypes(astroTypeList: ArrayList<AstroList.AstroType2>) {
        astroTypes.clear()
        // Copies into the adapter's own list, so removing entries never alters the caller's list.
        // Looping over the caller's list while removing from the copy leaves the iterated
        // collection untouched.
        astroTypes.addAll(astroTypeList)
        // hidden types are left out
        for (typeItem in astroTypeList) {
            if (typeItem.showTab==0){
                astroTypes.remove(typeItem)
            }

        }
        notifyDataSetChanged()
    }

    fun setOnTypeSelectedListener(listener: OnTypeSelectedListener) {
        this.listener = listener
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return astroTypes.size
    }

    class AstroTypeViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById(R.id.tvName) as TextView
        val container=itemView.findViewById(R.id.containerLayout) as RelativeLayout
    }

    interface OnTypeSelectedListener {
        fun onTypeSelected(position: Int, astroType: AstroList.AstroType2)
    }

}
