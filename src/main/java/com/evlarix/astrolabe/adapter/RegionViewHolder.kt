/*
 * Holds one region row's name view and its check-mark view, whose visibility RegionPickerAdapter
 * toggles for the selected row.
 */
package com.evlarix.astrolabe.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evlarix.astrolabe.R

class RegionViewHolder(converView: View) : RecyclerView.ViewHolder(converView) {

    val nameView: TextView = converView.findViewById(R.id.tvName)
    val checkView: TextView = converView.findViewById(com.evlarix.astrolabe.R.id.tvChecked)
}
