/*
 * Holds the seven views of a channel-and-role row, each looked up once when the holder is created
 * so binding code can set them without repeated searches. Every property is non-null, so a layout
 * missing any of these ids makes construction throw instead of failing later at bind time.
 */
package com.evlarix.astrolabe.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R

class ChannelRoleViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val channelLayout: RelativeLayout
    val roleLayout: LinearLayout
    val roleIcon: ImageView
    val roleText: TextView
    val channelText: TextView
    val gradeIcon: ImageView
    val fansLevel: TextView

    init {
        channelLayout = itemView.findViewById(R.id.channelLayout)
        roleLayout = itemView.findViewById(R.id.roleLayout)
        roleIcon = itemView.findViewById(R.id.iv_roleIcon)
        roleText = itemView.findViewById(R.id.tv_role)
        channelText = itemView.findViewById(R.id.tv_channel)
        gradeIcon = itemView.findViewById(R.id.iv_grade)
        // Read as a plain TextView here, while StarStateViewHolder reads the same id as a
        // SixTextView.
        fansLevel = itemView.findViewById(R.id.v_fans_level)
    }
}
