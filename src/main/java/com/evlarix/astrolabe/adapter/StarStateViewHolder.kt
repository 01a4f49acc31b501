/*
 * Holds the eight views of a row showing a name, state, action text, icon, grade icon and fans
 * level, each found once at construction so binding can set them directly. Every property is
 * non-null, so a layout missing any of these ids makes the holder throw when it is built.
 */
package com.evlarix.astrolabe.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.view.SixTextView

class StarStateViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val actionLayout: LinearLayout
    val stateLayout: LinearLayout
    val icon: ImageView
    val stateText: TextView
    val starNameText: TextView
    val actionText: TextView
    val gradeIcon: ImageView
    val fansLevel: SixTextView

    init {
        // This id comes from the com.netease.nim.uikit library's R class, so the item layout must
        // use that library id rather than one from the app's R.
        actionLayout = itemView.findViewById(com.netease.nim.uikit.R.id.actionLayout)
        stateLayout = itemView.findViewById(R.id.stateLayout)
        icon = itemView.findViewById(R.id.iv_icon)
        stateText = itemView.findViewById(R.id.tv_state)
        starNameText = itemView.findViewById(R.id.tv_starName)
        actionText = itemView.findViewById(R.id.tv_action)
        gradeIcon = itemView.findViewById(R.id.iv_grade)
        // The view at v_fans_level must be a SixTextView here or the cast fails, whereas
        // ChannelRoleViewHolder reads the same id as a TextView.
        fansLevel = itemView.findViewById(R.id.v_fans_level)
    }
}
