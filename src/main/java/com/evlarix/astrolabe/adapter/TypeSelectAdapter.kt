/*
 * Lists content-type keys as rows with a toggle icon and maps the known keys to string resources.
 * selectedTypes lives in the adapter and changes on each tap, and then that same list object is
 * passed to TypeSelectListener. The icon's selected state both draws the row and decides whether a
 * tap adds or removes the key.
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

import java.util.ArrayList

class TypeSelectAdapter(context: Activity) : RecyclerView.Adapter<TypeSelectAdapter.TypeViewHolder>() {

    private var activity = context
    private var types = ArrayList<String>()
    /**
     * The list starts empty and has no setter, so only taps change it. Listeners receive this
     * exact object, not a copy.
     */
    private var selectedTypes = ArrayList<String>()
    private var listener: TypeSelectListener? = null

    class TypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val icon: ImageView = itemView.findViewById(R.id.icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_type_select, parent, false)
        return TypeViewHolder(v)
    }

    override fun getItemCount(): Int {
        return types.size
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        // Guards against a position beyond the current types list.
        if (position >= types.size)
            return
        val type = types[position]
        when (type) {
            "" -> {
                holder.title.text = activity.resources.getString(R.string.all)
            }
            "divination" -> {
                holder.title.text = activity.resources.getString(R.string.test)

            }
            "chat" -> {
                holder.title.text = activity.resources.getString(R.string.chat)
            }
            "ask" -> {
                holder.title.text = activity.resources.getString(R.string.ask)
            }
        }
        // The icon state is restored from selectedTypes on each bind because holders are reused
        // across rows.
        holder.icon.isSelected = selectedTypes.contains(type)
        holder.itemView.setOnClickListener {
            // Toggle this type's selection and report the whole selection
            val clickedType = types[position]
            // For example, tapping an unselected "chat" adds it and lights the icon, and tapping
            // it again removes it and clears the icon.
            if (holder.icon.isSelected) {
                if (selectedTypes.contains(clickedType))
                    selectedTypes.remove(clickedType)
            } else {
                selectedTypes.add(clickedType)
            }
            holder.icon.isSelected = !holder.icon.isSelected
            listener?.onSelectionChanged(selectedTypes)
        }
    }

    fun setTypes(typeList: ArrayList<String>) {
        // The list is kept by reference. Selections for keys that are no longer listed remain in
        // selectedTypes.
        this.types = typeList
        notifyDataSetChanged()
    }

    fun setListener(listener: TypeSelectListener) {
        this.listener = listener
    }

    interface TypeSelectListener {
        fun onSelectionChanged(types: ArrayList<String>)
    }
}
