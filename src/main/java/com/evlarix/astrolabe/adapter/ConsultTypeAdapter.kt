/*
 * Shows a list of category chips in which exactly one row, the one at selectedPosition, is drawn
 * highlighted. setItems swaps in the data, and each bind paints the row's state and records the
 * highlighted entity's id. A tap moves the selection, rebinds every row and reports the tapped
 * index to the listener registered through setListener.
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
import com.evlarix.astrolabe.entity.PostTypeEntity
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class ConsultTypeAdapter(private val activity: Activity) : RecyclerView.Adapter<ConsultTypeAdapter.ConsultTypeViewHolder>() {
    private var items = ArrayList<PostTypeEntity>()
    private var listener: PositionClickListener? = null
    /**
     * Starts at 0, so the first item is highlighted until another row is tapped.
     */
    private var selectedPosition = 0
    /**
     * Written only while the highlighted row is being bound, so it holds the id of whatever entity
     * sat at selectedPosition when that row was last bound.
     */
    private var selectedId = 0


    override fun onBindViewHolder(holder: ConsultTypeViewHolder, position: Int) {
        val entity = items[position]
        holder.textView.text = LocaleUtils.convertByPreference(entity.category)
        if (selectedPosition == position){
            selectedId = entity.id
            holder.textView.setBackgroundResource(R.drawable.button_fill_blue_radius)
            holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.white))
        } else {
            holder.textView.setBackgroundResource(R.drawable.bg_round_gray)
            holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.text_main_color))
        }
        // The lambda captures the position from bind time. The tapped row takes the highlight, and
        // the listener receives that index, not the entity.
        holder.itemView.setOnClickListener {
            selectedPosition = position
            // Rebinding every row is what returns the old highlighted row to gray. Updating only
            // the tapped row would leave two rows highlighted.
            notifyDataSetChanged()
            listener?.onPositionClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsultTypeViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_consult_type, parent, false)
        return ConsultTypeViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: ArrayList<PostTypeEntity>) {
        // The caller's list is kept by reference and selectedPosition is not reset. For example,
        // if selectedPosition is 5 and the new list has 3 items, no row is highlighted and
        // selectedId keeps its old value.
        this.items = items
        notifyDataSetChanged()
    }

    fun setListener(listener: PositionClickListener) {
        this.listener = listener
    }

    class ConsultTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val textView: TextView = itemView.findViewById(R.id.tv_content)
    }

}
