/*
 * Looks up the views of one channel-and-role list item by id once, when the holder is built, so an
 * adapter can fill them without repeated lookups.
 */
package com.evlarix.astrolabe.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R

class ChannelRoleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var channelLayout: RelativeLayout = itemView.findViewById(R.id.channelLayout)
    var roleLayout: LinearLayout = itemView.findViewById(R.id.roleLayout)
    var roleIcon: ImageView = itemView.findViewById(R.id.iv_roleIcon)
    var roleText: TextView = itemView.findViewById(R.id.tv_role)
    var channelText: TextView = itemView.findViewById(R.id.tv_channel)
    var gradeIcon: ImageView = itemView.findViewById(R.id.iv_grade)
    /**
     * The layout must hold a TextView under v_fans_level; a missing id or another view type makes
     * construction fail.
     */
    var fansLevel: TextView = itemView.findViewById(R.id.v_fans_level)
}
