/*
 * Shows NameItem names as equal-width chips and highlights the one at selectedIndex. A tap does
 * not move the highlight itself. It only reports the position to AstroTypeListener, and the owner
 * must call setSelectedIndex to move the highlight, which redraws every row. setItems keeps the
 * caller's list object rather than copying it.
 */
package com.evlarix.astrolabe.adapter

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
import com.evlarix.astrolabe.api.NameItem
import com.evlarix.astrolabe.utils.AstroUtils

import java.util.ArrayList

class AstroTypeAdapter(context: Activity) : RecyclerView.Adapter<AstroTypeAdapter.AstroTypeViewHolder>() {
    private var items: ArrayList<NameItem> = ArrayList()
    private val activity = context
    /**
     * The default of 0 highlights the first item. The index is not range-checked, so a value
     * outside the list highlights nothing.
     */
    private var selectedIndex = 0
    private var listener: AstroTypeListener? = null

    class AstroTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        var container: RelativeLayout = itemView.findViewById(R.id.container)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AstroTypeViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_astro_type, parent, false)
        return AstroTypeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AstroTypeViewHolder, position: Int) {
        val item = items.get(position)
        // Both branches set the color and the background, so a recycled holder never keeps the
        // look of its previous row.
        if (selectedIndex == position) {
            holder.title.setTextColor(ContextCompat.getColor(activity, R.color.white))
            holder.container.background = ContextCompat.getDrawable(activity, R.drawable.pop_star_selected)
        } else {
            holder.title.setTextColor(ContextCompat.getColor(activity, R.color.star_normal))
            holder.container.background = ContextCompat.getDrawable(activity, R.drawable.pop_star_normal)
        }
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Fit five items per row, leaving 40dp plus four 10dp gaps
        val size = (AstroUtils.getDisplayWidth(activity) - AstroUtils.dpToPx(activity, 40f) - AstroUtils.dpToPx(activity, 10f) * 4) / 5
        // On a 1080px-wide screen at density 3 each chip is (1080 - 120 - 40*3) / 5 = 168px, and
        // integer division drops any remainder.
        linearLayoutParams.width = size
        linearLayoutParams.height = AstroUtils.dpToPx(activity, 22f)
        // The container gets LinearLayout params, so its parent in the item layout must accept
        // that params type.
        holder.container.layoutParams = linearLayoutParams
        // The title wraps its content and sits centered inside the fixed-size container.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        holder.title.text = item.name
        holder.container.visibility = View.VISIBLE
        holder.title.layoutParams = layoutParams
        holder.itemView.setOnClickListener {
            // The position is the one captured at bind time. Each setter calls
            // notifyDataSetChanged, so rows and their listeners are rebound together.
            listener?.onItemSelected(position)
        }
    }

    fun setItems(astroInfoList: ArrayList<NameItem>) {
        // The list is stored by reference, so changes the caller makes to it later appear only
        // after the next notify.
        items = astroInfoList
        notifyDataSetChanged()
    }

    fun setListener(listener: AstroTypeListener) {
        this.listener = listener;
    }

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
        notifyDataSetChanged()
    }

    interface AstroTypeListener {
        fun onItemSelected(index: Int)
    }


}
