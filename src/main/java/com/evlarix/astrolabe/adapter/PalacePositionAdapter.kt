/*
 * Lists the houses of a chart, one row each. Each row shows the house number, its sign and degree,
 * and the house its ruling planet sits in, with every string passed through
 * LocaleUtils.convertByPreference. Assigning houses rebinds all rows. The last row gets the
 * table's closing styling, and each holder keeps the backgrounds its layout was inflated with, so
 * a reused holder can be put back to the normal look.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.R as AppR
import com.evlarix.astrolabe.entity.AstroEntity
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class PalacePositionAdapter(private val context: Activity): RecyclerView.Adapter<PalacePositionAdapter.PalacePositionViewHolder>() {

    /**
     * Only assigning a new list triggers the rebind; adding to or removing from the current list
     * does not.
     */
    var houses=ArrayList<AstroEntity.House>()
    set(value) {
        field=value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PalacePositionViewHolder {
        val view=LayoutInflater.from(context).inflate(AppR.layout.item_palace_position,parent,false)
        return PalacePositionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return houses.size
    }

    override fun onBindViewHolder(holder: PalacePositionViewHolder, position: Int) {
        val currentItem=houses[position]
        // For example, id 3 becomes "3宫", and a ruling planet in house 7 gives the planet name
        // followed by "落在7宫".
        holder.leftView.text=LocaleUtils.convertByPreference("${currentItem.id}宫")
        holder.degreeView.text=LocaleUtils.convertByPreference("${currentItem.sign_name_cn}${currentItem.sign_degree}")
        holder.rightView.text=LocaleUtils.convertByPreference("${currentItem.master_plant_cn}落在${currentItem.master_plant_house}宫")
        // Only the final row gets the closing backgrounds and hides its center view and side
        // dividers; other rows get the layout's own backgrounds and dividers back.
        if (position == houses.size-1){
            holder.palaceLayout.setBackgroundResource(AppR.drawable.tab_center_bg)
            holder.leftView.setBackgroundResource(AppR.drawable.star_left_bg)
            holder.rightView.setBackgroundResource(AppR.drawable.star_right_bg)
            holder.centerView.visibility= View.GONE
            holder.leftDivider.visibility=View.GONE
            holder.rightDivider.visibility=View.GONE
        } else {
            holder.palaceLayout.background=holder.defaultPalaceBackground
            holder.leftView.background=holder.defaultLeftBackground
            holder.rightView.background=holder.defaultRightBackground
            holder.centerView.visibility=View.VISIBLE
            holder.leftDivider.visibility=View.VISIBLE
            holder.rightDivider.visibility=View.VISIBLE
        }
    }

    class PalacePositionViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val palaceLayout=itemView.findViewById<LinearLayout>(AppR.id.ll_palace)
        val leftView=itemView.findViewById<TextView>(AppR.id.tv_Palace_left)
        val rightView=itemView.findViewById<TextView>(AppR.id.tv_Palace_right)
        val degreeView=itemView.findViewById<TextView>(AppR.id.tv_constellation_degree)
        val centerView=itemView.findViewById<View>(R.id.view)
        val leftDivider=itemView.findViewById<View>(AppR.id.viewLeft)
        val rightDivider=itemView.findViewById<View>(AppR.id.viewRight)
        /**
         * Read at construction, before any bind changes them, so these hold the inflated
         * drawables. Without them, a holder once used for the last row would keep its closing
         * backgrounds after being recycled to another position.
         */
        val defaultPalaceBackground=palaceLayout.background
        val defaultLeftBackground=leftView.background
        val defaultRightBackground=rightView.background
    }
}
