/*
 * Shows a list of record-type keys as rows with a title and a check icon, and lets the user toggle
 * rows in or out of a selection. setTypes replaces the list and redraws every row.
 * onBindViewHolder maps each key to a title and wires a click that edits selectedTypes in place,
 * then hands the whole selection to the registered listener.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R

class ClearRecordAdapter(private val activity: Activity) : RecyclerView.Adapter<ClearRecordAdapter.ClearRecordViewHolder>() {
    private var types: ArrayList<String> = ArrayList()
    /**
     * setTypes does not clear this, so a key that is still in the new list stays checked.
     */
    private var selectedTypes: ArrayList<String> = ArrayList()
    private var listener: OnSelectionChangedListener? = null

    override fun onBindViewHolder(holder: ClearRecordViewHolder, position: Int) {
        val type: String = types[position]
        // A key outside these four sets no title, so a reused row keeps its previous text.
        when (type) {
            "chat" -> {
                holder.nameView.text = activity.resources.getString(R.string.clear_chat_title)
            }
            "ask" -> {
                holder.nameView.text = activity.resources.getString(R.string.clear_ask_title)
            }
            "divination" -> {
                holder.nameView.text = activity.resources.getString(R.string.clear_divination_tilte)
            }
            "" -> {
                holder.nameView.text = activity.resources.getString(R.string.clear_tree_title)
            }
        }
        // The check state is set again on every bind because view holders are reused across
        // positions.
        holder.checkIcon.isSelected = selectedTypes.contains(type)
        holder.itemView.setOnClickListener {
            // the type is looked up again when clicked, not taken from the bind
            val clickedType = types[position]
            // Whether selectedTypes holds the type decides a tap: held removes the type, not held
            // adds it, then the icon's selected flag follows.
            if (selectedTypes.contains(clickedType)) {
                selectedTypes.remove(clickedType)
            } else {
                selectedTypes.add(clickedType)
            }
            holder.checkIcon.isSelected = selectedTypes.contains(clickedType)
            // Passes the adapter's own list rather than a copy, so the receiver also sees later
            // toggles.
            listener?.onSelectionChanged(selectedTypes)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClearRecordViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_clear_record, parent, false)
        return ClearRecordViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return types.size
    }

    fun setTypes(types: ArrayList<String>) {
        // The adapter holds the caller's list itself, and notifyDataSetChanged rebinds every
        // visible row.
        this.types = types
        notifyDataSetChanged()
    }

    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener) {
        this.listener = listener
    }

    class ClearRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val checkIcon: ImageView = itemView.findViewById(R.id.ivChecked)

    }

    interface OnSelectionChangedListener {
        fun onSelectionChanged(types: ArrayList<String>)
    }
}
