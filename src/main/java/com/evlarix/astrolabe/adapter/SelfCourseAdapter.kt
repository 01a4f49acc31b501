/*
 * Renders comment entries, each row taking one of three shapes chosen from its name and subtitle
 * and SettingsStore's auditing flag. Entries without a name show either the action block alone or
 * a subtitle followed by tappable options. Entries with a name show an avatar, name and status.
 * Option taps go to onOptionClick, which either starts AstrologerSolutionActivity or posts an
 * event and finishes the host activity. Avatar taps open the entry's url through AppUtils.openUri.
 */
package com.evlarix.astrolabe.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.AstrologerSolutionActivity
import com.evlarix.astrolabe.api.CommentList
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus

class SelfCourseAdapter(val activity: Activity) : RecyclerView.Adapter<SelfCourseAdapter.SelfCourseViewHolder>() {
    private var courseList = ArrayList<CommentList.Comment>()
    private var selectedInfo : InformationListEntity ?= null
    private var selectedInfoList: ArrayList<InformationListEntity>? = null

    override fun onBindViewHolder(holder: SelfCourseViewHolder, position: Int) {
        val courseItem = courseList[position]
        // INVISIBLE hides the last row's divider but keeps its space. Both branches are set
        // because holders are recycled.
        if (position == courseList.size - 1){
            holder.dividerView.visibility = View.INVISIBLE
        } else {
            holder.dividerView.visibility = View.VISIBLE
        }
        holder.titleView.text = courseItem.title
        if (TextUtils.isEmpty(courseItem.name)){
            // A nameless entry whose subtitle holds this fixed phrase shows only the action block,
            // unless the auditing flag is on, in which case it falls to the subtitle-and-options
            // layout.
            if (courseItem.subtitle.contains("占星之旅") && !SettingsStore.isAuditingStatus()){
                holder.actionContainer.visibility = View.VISIBLE
                holder.optionalContainer.visibility = View.GONE
                holder.subtitleView.visibility = View.GONE
            } else {
                holder.actionContainer.visibility = View.GONE
                holder.optionalContainer.visibility = View.VISIBLE
                holder.subtitleView.visibility = View.VISIBLE
                holder.subtitleView.text = LocaleUtils.convertByPreference(courseItem.subtitle)
                val optionalList = courseItem.optional
                // Recycled holders still contain option views from an earlier row, so they are
                // cleared before new ones are added, and also for a row with no options.
                holder.optionalContainer.removeAllViews()
                if (optionalList != null && optionalList.size > 0){
                    val size = optionalList.size
                    if (size > 0){
                        var i = 0
                        do {
                            val optionItem = optionalList[i]
                            val optionalView = View.inflate(activity, R.layout.layout_mine_optional_info, null)
                            val optionalNameView = optionalView.findViewById<TextView>(R.id.tv_optional)
                            optionalNameView.text = LocaleUtils.convertByPreference(optionItem.text)
                            // Inside this lambda, this is the adapter, and each option view's
                            // click carries its own option item.
                            optionalNameView.setOnClickListener { onOptionClick(optionItem, this, it) }
                            holder.optionalContainer.addView(optionalView)
                            i++
                        } while (i < size)
                    }

                }
            }
        } else {
            holder.actionContainer.visibility = View.VISIBLE
            holder.optionalContainer.visibility = View.GONE
            holder.subtitleView.visibility = View.GONE
            Glide.with(activity).load(courseItem.imageUrl).placeholder(com.netease.nim.uikit.R.drawable.default_avator).into(holder.avatarView)
            holder.nameView.text = LocaleUtils.convertByPreference((courseItem.name))
            holder.statusView.text = LocaleUtils.convertByPreference(courseItem.subtitle)
            // Only the avatar opens the url, not the whole row.
            holder.avatarView.setOnClickListener { onCourseClick(this, courseItem, it) }
        }
    }

    private fun onOptionClick(optional: CommentList.Comment.CommentOption, adapter: SelfCourseAdapter, view: View) {
        // Type 0 builds a fresh entity from the option's name and id and sends it as a one-element
        // list. Each launch therefore carries only the latest choice. Type 1 posts the
        // "action_consult" string on the default EventBus and closes the host activity. Any other
        // type does nothing.
        if (optional.type == 0){
            adapter.selectedInfo = InformationListEntity()
            adapter.selectedInfoList = ArrayList()
            adapter.selectedInfo?.name = optional.name
            adapter.selectedInfo?.pefect_id = optional.id
            adapter.selectedInfoList?.add(adapter.selectedInfo!!)
            val intent = Intent(adapter.activity, AstrologerSolutionActivity::class.java)
            intent.putExtra("type", "single")
            intent.putExtra("astroType", 1)
            intent.putExtra("astroInfoList", adapter.selectedInfoList)
            adapter.activity.startActivity(intent)
        } else if (optional.type == 1){
            EventBus.getDefault().post("action_consult")
            adapter.activity.finish()
        }
    }

    private fun onCourseClick(selfCourseAdapter: SelfCourseAdapter, courseItem: CommentList.Comment, view: View) {
        AppUtils.openUri(selfCourseAdapter.activity, courseItem.url)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelfCourseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_self_course, parent, false)
        return SelfCourseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return courseList.size
    }

    fun setCourseList(list: ArrayList<CommentList.Comment>) {
        // The caller's list is stored by reference, not copied.
        this.courseList = list
        notifyDataSetChanged()
    }

    class SelfCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircleImageView = itemView.findViewById(R.id.avatar)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val dividerView: TextView = itemView.findViewById(com.netease.nim.uikit.R.id.line)
        val subtitleView: TextView = itemView.findViewById(R.id.status)
        val optionalContainer: LinearLayout = itemView.findViewById(R.id.container)
        val nameView: TextView = itemView.findViewById(com.netease.nim.uikit.R.id.tvName)
        val statusView: TextView = itemView.findViewById(R.id.tvStatus)
        val actionContainer: LinearLayout = itemView.findViewById(R.id.ll)

    }
}
