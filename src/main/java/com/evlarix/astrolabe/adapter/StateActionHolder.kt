/*
 * Looks up the views of one state-and-action list item by id once, when the holder is built, so an
 * adapter can fill them without repeated lookups.
 */
package com.evlarix.astrolabe.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.view.SixTextView

class StateActionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var actionLayout: LinearLayout = itemView.findViewById(R.id.actionLayout)
    var stateLayout: LinearLayout = itemView.findViewById(R.id.stateLayout)
    var icon: ImageView = itemView.findViewById(R.id.iv_icon)
    var stateText: TextView = itemView.findViewById(R.id.tv_state)
    var starName: TextView = itemView.findViewById(R.id.tv_starName)
    var actionText: TextView = itemView.findViewById(R.id.tv_action)
    var gradeIcon: ImageView = itemView.findViewById(R.id.iv_grade)
    /**
     * Typed as SixTextView, so the layout must declare that view type under v_fans_level or
     * construction fails with a cast error.
     */
    var fansLevel: SixTextView = itemView.findViewById(R.id.v_fans_level)
}
